/*
 * Marks the name of a Ruby class or module with a gutter icon when RubyFQNUtil reports partial
 * declarations sharing its qualified name. collectSlowLineMarkers keeps constant and "::" tokens
 * whose grandparent is a name element of an RClass or RModule. addPartialElementMarker then
 * gathers those declarations as sorted navigation targets. It picks a class or module icon and
 * adds a marker whose tooltip and popup share the target list. getLineMarkerInfo returns null, so
 * markers come only from the slow pass.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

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
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyPartialDeclarationsLineMarkerProvider extends LineMarkerProviderDescriptor {
  /**
   * Both constant tokens and "::" tokens are accepted, so a name written with "::" is also reached
   * through its separator tokens.
   */
  private static final List<IElementType> LEAF_ELEMENT_TYPES = List.of(RubyTokenTypes.tCONSTANT, RubyTokenTypes.tCOLON2);

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                     @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // Unlike a cast-based filter, this accepts any element whose type is in the list. The parent
    // chain below decides whether it is really a declaration name.
    for (PsiElement psiElement : ContainerUtil.filter(elements, it -> LEAF_ELEMENT_TYPES.contains(PsiUtilCore.getElementType(it)))) {
      PsiElement identifier = psiElement.getParent();
      if (identifier == null) continue;
      PsiElement parent = identifier.getParent();
      if (RubyLineMarkerProvider.isNameElement(parent)) {
        RContainer container = ObjectUtils.tryCast(parent.getParent(), RContainer.class);
        // tryCast gives null for anything that is not an RContainer, and null fails both
        // instanceof checks. So non-containers and other container kinds are skipped in one test.
        if (!(container instanceof RClass) && !(container instanceof RModule)) continue;
        addPartialElementMarker(psiElement, container, result);
      }
    }
  }

  @Override
  public @NotNull Icon getIcon() {
    return RubyIcons.Ruby.PartialClass_14x14;
  }

  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    return null;
  }

  @Override
  public @NotNull @Nls String getName() {
    return RBundle.message("line.marker.partial.declarations");
  }

  private static void addPartialElementMarker(PsiElement psiElement, RContainer container,
                                              Collection<? super LineMarkerInfo<?>> result) {
    // Each partial declaration becomes a target with its default presentation. The targets are
    // sorted so that the tooltip and popup list them in a stable order.
    List<? extends NavigationTarget> targets =
      RubyFQNUtil.getFQNBasedPartialDeclarations(container, false, container)
                 .stream()
                 .map(it -> new PsiElementNavigationTarget<>(it, TargetPresentationUtil.createTargetPresentation(it)))
                 .sorted()
                 .toList();

    // When no partial declarations are found, no marker is added.
    if (targets.isEmpty()) return;

    // Any container reaching here is an RClass or RModule, so the else branch always means a
    // module.
    Icon icon = (container instanceof RClass ? RubyIcons.Ruby.PartialClass_14x14 : RubyIcons.Ruby.PartialModule_14x14);
    GutterIconNavigationHandler<PsiElement> gotoPartialHandler = new MyNavigationHandler(targets);
    Supplier<@Nls String> tooltipSupplier = new MyTooltipSupplier(targets);
    // The tooltip lambda ignores its argument and asks the supplier, which builds the text from
    // the same targets the click handler uses.
    LineMarkerInfo<PsiElement> lineMarkerInfo =
      new LineMarkerInfo<>(psiElement, psiElement.getTextRange(), icon, o -> tooltipSupplier.get(), gotoPartialHandler,
                           GutterIconRenderer.Alignment.RIGHT);
    result.add(lineMarkerInfo);
  }

  /**
   * Supplies the one, few and many message texts to the file-target base supplier.
   */
  private static final class MyTooltipSupplier extends RubyFileTargetLineMarkerTooltipSupplier {
    MyTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @NotNull @Nls String getOneTooltip() {
      return RBundle.message("line.marker.partial.declarations.tooltip.one");
    }

    @Override
    protected @NotNull @Nls String getFewTooltip() {
      return RBundle.message("line.marker.partial.declarations.tooltip.few");
    }

    @Override
    protected @NotNull @Nls String getManyTooltip() {
      return RBundle.message("line.marker.partial.declarations.tooltip.many");
    }
  }

  /**
   * Only the popup title is specific to partial declarations; the base handler shows and navigates
   * the targets.
   */
  private static final class MyNavigationHandler extends RubyGutterIconNavigationHandler {

    private MyNavigationHandler(@NotNull List<? extends NavigationTarget> targets) {
      super(targets);
    }

    @Override
    protected @NotNull @Nls String getPopupTitle() {
      return RBundle.message("line.marker.partial.declarations.title");
    }
  }
}
