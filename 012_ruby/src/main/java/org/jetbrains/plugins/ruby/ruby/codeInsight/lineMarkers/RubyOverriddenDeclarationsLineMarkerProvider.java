/*
 * Adds gutter markers to Ruby classes and methods that other declarations override.
 * collectSlowLineMarkers walks the leaf tokens, climbs from each leaf to its name element and then
 * to the declaring container, skips modules, and asks getOverriddenLineMarker for a marker.
 * getOverriddenLineMarker looks up the overriding declarations, turns each into a navigation
 * target, sorts them, and builds a marker. A click on that marker opens a popup through
 * MyNavigationHandler, and its tooltip comes from a class-specific or method-specific supplier.
 * getLineMarkerInfo returns null, so markers come only from the slow pass.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.daemon.NavigateAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.icons.AllIcons;
import com.intellij.model.Pointer;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyOverriddenDeclarationsLineMarkerProvider extends LineMarkerProviderDescriptor {

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements, @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // Only leaf tokens whose element type is in RubyLineMarkerProvider.LEAF_ELEMENT_TYPES can
    // carry a marker, so each declaration is anchored on a single token.
    for (PsiElement element : ContainerUtil.filterIsInstance(elements, LeafPsiElement.class)) {
      if (!RubyLineMarkerProvider.LEAF_ELEMENT_TYPES.contains(PsiUtilCore.getElementType(element))) {
        continue;
      }

      // The chain must be leaf, then its parent, then a name element accepted by isNameElement. A
      // leaf with no parent is skipped.
      PsiElement maybeNameElement = element.getParent();
      if (maybeNameElement == null || !RubyLineMarkerProvider.isNameElement(maybeNameElement.getParent())) {
        continue;
      }

      // the name element's parent is the declaring class or method
      RContainer container = ObjectUtils.tryCast(maybeNameElement.getParent().getParent(), RContainer.class);
      // tryCast yields null when the name element's parent is not an RContainer. Modules get no
      // overridden marker here.
      if (container == null || container instanceof RModule) {
        continue;
      }

      // getOverriddenLineMarker returns null when nothing overrides the container, and
      // addIfNotNull drops that case.
      ContainerUtil.addIfNotNull(result, getOverriddenLineMarker(container, element));
    }
  }

  @Override
  public @NotNull Icon getIcon() {
    return AllIcons.Gutter.OverridenMethod;
  }

  /**
   * This provider produces markers only in collectSlowLineMarkers, so the fast per-element pass
   * always yields nothing.
   */
  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    return null;
  }

  @Override
  public @NotNull String getName() {
    return RBundle.message("line.marker.overridden.declarations");
  }

  /**
   * Any container that is not an RClass gets the method wording.
   */
  private static @NotNull @IntentionName String getNavigateActionName(@NotNull RContainer container) {
    if (container instanceof RClass) {
      return RBundle.message("line.marker.overridden.declarations.navigate.to.class.name");
    }
    else {
      return RBundle.message("line.marker.overridden.declarations.navigate.to.method.name");
    }
  }

  private static @Nullable LineMarkerInfo<?> getOverriddenLineMarker(@NotNull RContainer container, @NotNull PsiElement element) {
    Collection<RContainer> declarations = RubyOverrideImplementUtil.getOverridingElements(container);
    // An empty lookup means no marker at all for this declaration.
    if (declarations.isEmpty()) {
      return null;
    }

    // overriding methods are presented by their enclosing container, classes by themselves
    List<? extends NavigationTarget> targets = declarations.stream()
      .<NavigationTarget>mapMulti((declaration, consumer) -> {
        // For a method, the target still navigates to the overriding method but is labelled by
        // that method's enclosing container. A declaration with no parent container is dropped, so
        // there can be fewer targets than declarations.
        if (container instanceof RMethod) {
          RContainer parentContainer = declaration.getParentContainer();
          if (parentContainer != null) {
            PsiElementNavigationTarget<RContainer> target =
              new PsiElementNavigationTarget<>(declaration, TargetPresentationUtil.createTargetPresentation(parentContainer));
            target.setLinkTextAttributes(RubyHighlighter.CONSTANT);
            consumer.accept(target);
          }
        }
        else {
          PsiElementNavigationTarget<RContainer> target = new PsiElementNavigationTarget<>(declaration, TargetPresentationUtil.createTargetPresentation(declaration));
          target.setLinkTextAttributes(RubyHighlighter.CONSTANT);
          consumer.accept(target);
        }
      })
      .sorted().toList();

    // The handler keeps the container, not the leaf, so the popup title can tell a class from a
    // method.
    GutterIconNavigationHandler<PsiElement> navigator = new MyNavigationHandler(container, targets);
    Supplier<String> tooltipSupplier;
    if (container instanceof RMethod) {
      tooltipSupplier = new MyOverriddenMethodTooltipSupplier(targets);
    }
    else {
      tooltipSupplier = new MyOverriddenClassTooltipSupplier(targets);
    }

    // The marker spans the leaf token's text range. The tooltip lambda ignores its argument and
    // asks the supplier again each time a tooltip is requested.
    LineMarkerInfo<PsiElement> marker = new LineMarkerInfo<>(
      element, element.getTextRange(), AllIcons.Gutter.OverridenMethod,
      ignored -> tooltipSupplier.get(), navigator, GutterIconRenderer.Alignment.RIGHT
    );
    // Binds the marker to the GotoImplementation action, labelled by container kind, so that
    // action can reach the same targets as a click.
    return NavigateAction.setNavigateAction(
      marker, getNavigateActionName(container),
      "GotoImplementation"
    );
  }

  private static final class MyNavigationHandler extends RubyGutterIconNavigationHandler {

    /**
     * A smart pointer lets the handler find the element again after the file changes. If
     * dereference returns null, getPopupTitle falls through to the method title.
     */
    private final Pointer<? extends PsiElement> myElementPointer;

    private MyNavigationHandler(@NotNull PsiElement element, @NotNull List<? extends NavigationTarget> targets) {
      super(targets);
      myElementPointer = SmartPointerManager.createPointer(element);
    }

    @Override
    protected @Nls @NotNull String getPopupTitle() {
      PsiElement element = myElementPointer.dereference();
      if (element instanceof RClass) {
        return RBundle.message("line.marker.overridden.declarations.choose.class.title");
      }
      else {
        return RBundle.message("line.marker.overridden.declarations.choose.method.title");
      }
    }
  }

  /**
   * Supplies the one, few and many tooltip texts for overridden classes. Choosing among them by
   * target count is left to RubyNamedTargetLineMarkerTooltipSupplier.
   */
  private static final class MyOverriddenClassTooltipSupplier extends RubyNamedTargetLineMarkerTooltipSupplier {

    private MyOverriddenClassTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @Nls @NotNull String getFewTooltip() {
      return RBundle.message("line.marker.overridden.declarations.choose.class.tooltip.few");
    }

    @Override
    protected @Nls @NotNull String getManyTooltip() {
      return RBundle.message("line.marker.overridden.declarations.choose.class.tooltip.many");
    }

    @Override
    protected @Nls @NotNull String getOneTooltip() {
      return RBundle.message("line.marker.overridden.declarations.choose.class.tooltip.one");
    }
  }

  /**
   * Method counterpart of the class supplier. It is used whenever the container is an RMethod,
   * matching the targets that are labelled by their parent container.
   */
  private static final class MyOverriddenMethodTooltipSupplier extends RubyNamedTargetLineMarkerTooltipSupplier {

    private MyOverriddenMethodTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @Nls @NotNull String getFewTooltip() {
      return RBundle.message("line.marker.overridden.declarations.choose.method.tooltip.few");
    }

    @Override
    protected @Nls @NotNull String getManyTooltip() {
      return RBundle.message("line.marker.overridden.declarations.choose.method.tooltip.many");
    }

    @Override
    protected @Nls @NotNull String getOneTooltip() {
      return RBundle.message("line.marker.overridden.declarations.choose.method.tooltip.one");
    }
  }
}
