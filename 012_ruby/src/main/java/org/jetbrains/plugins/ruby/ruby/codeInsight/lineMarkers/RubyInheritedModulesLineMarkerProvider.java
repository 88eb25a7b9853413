/*
 * Puts a gutter marker on the name of a Ruby module, listing the elements that
 * RubyOverrideImplementUtil.getOverridingElements returns for that module. The per-element pass
 * returns nothing, so all work happens in collectSlowLineMarkers. It narrows leaf tokens down to
 * those that name a module, builds a sorted list of navigation targets, and adds a marker only
 * when that list is not empty. The same target list is handed to both nested classes, which only
 * supply the popup title and the tooltip texts to their base classes.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.daemon.NavigateAction;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyInheritedModulesLineMarkerProvider extends LineMarkerProviderDescriptor {
  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                     @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // Only leaf tokens are considered, so each marker anchors on a single token. The walk goes
    // leaf, then parent, then name element, then module; isNameElement checks that
    // parent.getParent() is the name of its own method, class or module.
    for (LeafPsiElement leaf : ContainerUtil.filterIsInstance(elements, LeafPsiElement.class)) {
      if (!RubyLineMarkerProvider.LEAF_ELEMENT_TYPES.contains(PsiUtilCore.getElementType(leaf))) continue;
      final PsiElement parent = leaf.getParent();
      if (parent == null) continue;
      if (!RubyLineMarkerProvider.isNameElement(parent.getParent())) continue;

      // A method or class name also passes isNameElement, but it fails this cast and is skipped,
      // so only module names get a marker.
      final RModule module = ObjectUtils.tryCast(parent.getParent().getParent(), RModule.class);
      if (module == null) continue;

      ContainerUtil.addIfNotNull(result, getInheritedLineMarker(module, leaf));
    }
  }

  @Override
  public @NotNull Icon getIcon() {
    return AllIcons.Gutter.ImplementedMethod;
  }

  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // Nothing is produced here, because the overriding lookup runs only in the slow pass above.
    return null;
  }

  @Override
  public @NotNull String getName() {
    return RBundle.message("line.marker.inherited.modules");
  }

  private static @Nullable LineMarkerInfo<?> getInheritedLineMarker(@NotNull RModule module, @NotNull PsiElement identifier) {
    // Each overriding element is wrapped as a target whose link text is styled as a constant;
    // sorted() uses the natural ordering of the targets, so they must be comparable.
    final List<? extends NavigationTarget> targets =
      RubyOverrideImplementUtil.getOverridingElements(module)
        .stream()
        .map(it -> {
          final PsiElementNavigationTarget<RContainer> target = new PsiElementNavigationTarget<>(it, TargetPresentationUtil.createTargetPresentation(it));
          target.setLinkTextAttributes(RubyHighlighter.CONSTANT);
          return target;
        })
        .sorted()
        .toList();

    // With no overriding elements there is no marker, and addIfNotNull in the caller then skips
    // the null.
    if (targets.isEmpty()) return null;

    final GutterIconNavigationHandler<PsiElement> navigator = new MyNavigationHandler(targets);
    final Supplier<String> tooltipSupplier = new MyTooltipSupplier(targets);
    // The marker spans exactly the identifier token. The tooltip lambda ignores its argument and
    // defers to the supplier, which was built from the same list as the navigator.
    final LineMarkerInfo<PsiElement> info = new LineMarkerInfo<>(
      identifier,
      identifier.getTextRange(),
      AllIcons.Gutter.ImplementedMethod,
      __ -> tooltipSupplier.get(),
      navigator,
      GutterIconRenderer.Alignment.RIGHT
    );
    // This binds the marker to the Go To Implementation action id, so that action can also
    // navigate from this marker.
    return NavigateAction.setNavigateAction(
      info,
      RBundle.message("line.marker.inherited.modules.navigate.to.module.name"),
      IdeActions.ACTION_GOTO_IMPLEMENTATION
    );
  }

  /**
   * Overrides only the title of the chooser popup; the navigation over the targets comes from the
   * base class.
   */
  private static final class MyNavigationHandler extends RubyGutterIconNavigationHandler {
    private MyNavigationHandler(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @NotNull @Nls String getPopupTitle() {
      return RBundle.message("line.marker.inherited.modules.choose.module.title");
    }
  }

  /**
   * Provides the one, few and many tooltip texts; the base class, holding the targets, decides
   * which text is shown.
   */
  private static final class MyTooltipSupplier extends RubyNamedTargetLineMarkerTooltipSupplier {
    private MyTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @NotNull @Nls String getFewTooltip() {
      return RBundle.message("line.marker.inherited.modules.choose.module.tooltip.few");
    }

    @Override
    protected @NotNull @Nls String getManyTooltip() {
      return RBundle.message("line.marker.inherited.modules.choose.module.tooltip.many");
    }

    @Override
    protected @NotNull @Nls String getOneTooltip() {
      return RBundle.message("line.marker.inherited.modules.choose.module.tooltip.one");
    }
  }
}
