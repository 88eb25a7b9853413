/*
 * Puts a gutter icon on the name of an ActiveRecord model class that jumps to that model's schema
 * definition. Markers are built only in the slow pass. collectSlowLineMarkers keeps leaf tokens of
 * the accepted types whose grandparent is a name element, resolves them through RName to an
 * RClass, and drops non-ActiveRecord classes and ApplicationRecord. getLineMarker then asks the
 * RailsNavigateFromProvider extensions for a schema element and wraps the first navigatable one in
 * a NavigationTarget. The marker's click handler and its tooltip share that target.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.daemon;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.GutterName;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.NavigatablePsiElement;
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
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineMarkerProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubySingleFileTargetLineMarkerTooltipSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubySingleTargetGutterIconNavigationHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RailsModelSchemaLineMarkerProvider extends LineMarkerProviderDescriptor {

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                     @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // The marker is anchored on the leaf token itself, since getLineMarker takes its text range
    // from this element.
    ContainerUtil.filterIsInstance(elements, LeafPsiElement.class)
      .forEach(element -> {
        final PsiElement parent = element.getParent();
        // The leaf must be one of the token types RubyLineMarkerProvider accepts; a leaf without a
        // parent is skipped before any further lookup.
        if (parent == null || !RubyLineMarkerProvider.LEAF_ELEMENT_TYPES.contains(PsiUtilCore.getElementType(element))) {
          return;
        }

        final PsiElement parentParent = parent.getParent();
        // Checking the grandparent rejects tokens that sit in other positions, so only a token in
        // a name element can get a marker.
        if (!RubyLineMarkerProvider.isNameElement(parentParent)) {
          return;
        }

        final RName rName = RNameNavigator.getRName(parent);
        // When the parent is not an RName, doIfNotNull yields null without calling getByName, and
        // the null check below ends processing.
        final RClass clazz = ObjectUtils.doIfNotNull(rName, RClassNavigator::getByName);
        if (clazz == null || !ActiveRecordModel.isActiveRecordClass(clazz)) {
          return;
        }

        // The common ApplicationRecord base class has no schema of its own
        if (FQN.same(clazz.getFQNWithNesting(), "ApplicationRecord")) {
          return;
        }

        // getLineMarker returns null when no provider yields a navigatable schema element, and
        // addIfNotNull then adds nothing.
        ContainerUtil.addIfNotNull(result, getLineMarker(clazz, element));
      });
  }

  @Override
  public @NotNull Icon getIcon() {
    // The same icon the marker draws in the gutter.
    return AllIcons.Gutter.DataSchema;
  }

  @Nullable
  @Override
  public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // Always null, so every marker of this provider comes from collectSlowLineMarkers.
    return null;
  }

  @NotNull
  @GutterName
  @Override
  public String getName() {
    return RBundle.message("rails.lineMarker.gutter.model.schema");
  }

  private static @Nullable LineMarkerInfo<?> getLineMarker(@NotNull RClass clazz, @NotNull PsiElement element) {
    // Extensions are asked in list order. The first mapMulti drops null schemaBy results, the
    // second keeps only NavigatablePsiElement instances, and findFirst stops the lazy stream at
    // the first match, so later providers are not queried.
    final NavigationTarget target = RailsNavigateFromProvider.EP_NAME.getExtensionList().stream()
      .<PsiElement>mapMulti((it, consumer) -> {
        final PsiElement schemaBy = it.schemaBy(clazz);
        if (schemaBy != null) consumer.accept(schemaBy);
      })
      .mapMulti(StreamUtil.select(NavigatablePsiElement.class))
      .map(it -> {
        final TargetPresentation presentation = TargetPresentationUtil.createTargetPresentation(
          ObjectUtils.coalesce(it.getName(), ""),
          AllIcons.Nodes.DataSchema,
          it
        );
        return new PsiElementNavigationTarget<>(it, presentation);
      })
      .findFirst()
      .orElse(null);

    if (target == null) return null;

    // The handler navigates to the single target. The tooltip supplier serves both as the hover
    // text and as the last constructor argument of LineMarkerInfo.
    GutterIconNavigationHandler<PsiElement> navigationHandler = new RubySingleTargetGutterIconNavigationHandler(target);
    Supplier<String> tooltipSupplier = new MyTooltipSupplier(target);
    return new LineMarkerInfo<>(element,
                                element.getTextRange(),
                                AllIcons.Gutter.DataSchema,
                                __ -> tooltipSupplier.get(),
                                navigationHandler,
                                GutterIconRenderer.Alignment.RIGHT,
                                tooltipSupplier);
  }

  /**
   * Only the text for the single-target tooltip is replaced, with the schema message; everything
   * else comes from RubySingleFileTargetLineMarkerTooltipSupplier.
   */
  private static final class MyTooltipSupplier extends RubySingleFileTargetLineMarkerTooltipSupplier {
    private MyTooltipSupplier(@NotNull NavigationTarget target) {
      super(target);
    }

    @Override
    protected @Nls @NotNull String getOneTooltip() {
      return RBundle.message("rails.lineMarker.gutter.model.schema.tooltip.one");
    }
  }
}
