/*
 * Puts a gutter marker on the name of each Ruby method that overrides one or more super methods,
 * working only in the slow marker pass. collectSlowLineMarkers picks leaf name tokens that sit
 * under a method's name element and hands each method to getOverridingLineMarker. That method
 * searches the super methods, turns each into a labelled, sorted navigation target, and builds one
 * marker. The marker's tooltip and click popup are both driven by that same target list.
 * getLineMarkerInfo returns null, so markers appear only after the slower search has run.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.daemon.NavigateAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubySuperMethodInfoProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

public final class RubyOverridingMethodsLineMarkerProvider extends LineMarkerProviderDescriptor {

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                     @NotNull Collection<? super LineMarkerInfo<?>> result) {

    // Each marker is anchored on a single leaf token of an accepted type rather than on the whole
    // method. Tokens of other types are skipped.
    for (PsiElement element : ContainerUtil.filterIsInstance(elements, LeafPsiElement.class)) {
      if (!RubyLineMarkerProvider.LEAF_ELEMENT_TYPES.contains(PsiUtilCore.getElementType(element))) continue;

      PsiElement identifier = element.getParent();
      // The expected chain is token, then identifier, then name element, then method. A token with
      // no parent, or whose grandparent is not a name element, cannot be a method name.
      if (identifier == null || !RubyLineMarkerProvider.isNameElement(identifier.getParent())) continue;

      // The name element must belong directly to an RMethod. Name elements of other declarations
      // fail the cast and are skipped.
      RMethod declarationNameElement = ObjectUtils.tryCast(identifier.getParent().getParent(), RMethod.class);
      if (declarationNameElement == null) continue;

      // A null marker, meaning no usable super method, is silently not added.
      ContainerUtil.addIfNotNull(result, getOverridingLineMarker(declarationNameElement, element));
    }
  }

  @Override
  public @NotNull Icon getIcon() {
    return AllIcons.Gutter.OverridingMethod;
  }

  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // Nothing is produced in the fast pass because finding super methods needs a search, which is
    // done in collectSlowLineMarkers.
    return null;
  }

  @Override
  public @NotNull @Nls String getName() {
    return RBundle.message("line.marker.overriding.declarations");
  }

  private static @Nullable LineMarkerInfo<?> getOverridingLineMarker(@NotNull RMethod declarationNameElement,
                                                                     @NotNull PsiElement element) {

    // Symbols with no PSI element are dropped. The snapshot is used both for building targets and
    // for picking the icon from its first entry.
    List<PsiElement> superMethods = List.copyOf(
      RubySuperMethodsSearch.search(declarationNameElement)
        .mapping(Symbol::getPsiElement)
        .filtering(Objects::nonNull)
        .findAll()
    );

    if (superMethods.isEmpty()) return null;

    List<? extends NavigationTarget> targets =
      superMethods
        .stream()
        .<NavigationTarget>mapMulti((it, consumer) -> {
          // container stays null when the super method is not an RPsiElement. In that case only a
          // provider description can supply the label, and no container icon is available.
          RContainer container = ObjectUtils.doIfCast(it, RPsiElement.class, element1 -> element1.getParentContainer());
          // A description from a super-method info provider wins. Otherwise the short name of the
          // container's FQN is used.
          String locationDescription = ObjectUtils.coalesce(RubySuperMethodInfoProvider.getLocationDescriptionFromProviders(it),
                                                            ObjectUtils.doIfNotNull(container, element1 -> element1.getFQN().getShortName()));
          // A super method with no label at all yields no target. Because of this, targets can end
          // up empty even when superMethods is not.
          if (locationDescription == null) {
            return;
          }
          TargetPresentation presentation = TargetPresentationUtil.createTargetPresentation(locationDescription,
                                                                                            ObjectUtils.doIfNotNull(container, element1 -> element1.getIcon(0)),
                                                                                            it);
          PsiElementNavigationTarget<PsiElement> navigationTarget = new PsiElementNavigationTarget<>(it, presentation);
          navigationTarget.setLinkTextAttributes(RubyHighlighter.CONSTANT);
          consumer.accept(navigationTarget);
        })
        .sorted()
        .toList();

    // If every super method was dropped for lack of a label, no marker is shown.
    if (targets.isEmpty()) return null;

    // The icon is chosen from the first super method in search order, not sorted order. A null
    // result falls back to the default overriding icon below.
    Icon icon =
      RubySuperMethodInfoProvider.getSuperMethodIconFromProviders(declarationNameElement, superMethods.get(0));

    GutterIconNavigationHandler<PsiElement> gotoSuperHandler = new MyNavigationHandler(targets);
    Supplier<String> tooltipSupplier = new MyTooltipSupplier(targets);

    // The tooltip lambda ignores its argument and defers to the supplier, so the text is built
    // only when the tooltip is requested.
    LineMarkerInfo<PsiElement> lineMarkerInfo =
      new LineMarkerInfo<>(element, element.getTextRange(), ObjectUtils.coalesce(icon, AllIcons.Gutter.OverridingMethod),
                           o -> tooltipSupplier.get(),
                           gotoSuperHandler, GutterIconRenderer.Alignment.RIGHT);

    // Links the marker to the "GotoSuperMethod" action, so that action's navigation is offered
    // from this gutter icon.
    return NavigateAction.setNavigateAction(lineMarkerInfo, RBundle.message("line.marker.overriding.declarations.navigate.to.method.name"),
                                            "GotoSuperMethod");
  }

  /**
   * Supplies the message texts the base supplier picks from, for one, a few, or many targets.
   */
  private static final class MyTooltipSupplier extends RubyNamedTargetLineMarkerTooltipSupplier {
    private MyTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @NotNull @Nls String getOneTooltip() {
      return RBundle.message("line.marker.overriding.declarations.choose.method.tooltip.one");
    }

    @Override
    protected @NotNull @Nls String getFewTooltip() {
      return RBundle.message("line.marker.overriding.declarations.choose.method.tooltip.few");
    }

    @Override
    protected @NotNull @Nls String getManyTooltip() {
      return RBundle.message("line.marker.overriding.declarations.choose.method.tooltip.many");
    }
  }

  /**
   * Only the popup title differs; listing and navigating the targets are left to the base handler.
   */
  private static final class MyNavigationHandler extends RubyGutterIconNavigationHandler {
    private MyNavigationHandler(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @NotNull @Nls String getPopupTitle() {
      return RBundle.message("line.marker.overriding.declarations.choose.method.title");
    }
  }
}
