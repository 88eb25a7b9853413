/*
 * Marks the name argument of a FactoryBot factory call when the same factory names are also
 * declared by other calls. collectSlowLineMarkers takes each leaf whose parent is a string or
 * symbol, resolves it to the factory call that uses it as a name argument, and passes that call to
 * getFactoryPartialDeclarationLineMarker. That method gathers every declaration of the call's
 * names except the call itself. It builds a marker whose tooltip lists their relative paths and
 * whose click opens a popup of them, drawn by FACTORY_LIST_CELL_RENDERER.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.daemon;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall.RubyFactoryBotCallNavigator;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyPartialDeclarationsTooltipSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyFactoryBotPartialDeclarationsLineMarkerProvider extends LineMarkerProviderDescriptor {
  /**
   * Popup renderer: each entry shows the declaration's name as main text and its location string
   * as container text.
   */
  private static final ListCellRenderer<? super NavigatablePsiElement> FACTORY_LIST_CELL_RENDERER = new PsiElementListCellRenderer<ArgumentFakePsiElement>() {
    @Override
    protected @Nullable String getContainerText(@NotNull ArgumentFakePsiElement element, @Nullable String name) {
      return element.getLocationString();
    }

    @Override
    public @NotNull String getElementText(@NotNull ArgumentFakePsiElement element) {
      return element.getName();
    }
  };

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                     @NotNull Collection<? super LineMarkerInfo<?>> result) {
    for (PsiElement element : elements) {
      PsiElement parent = element.getParent();
      // Only leaf tokens with a parent are checked, since the argument is found from the parent.
      if (element instanceof LeafElement && parent != null) {
        // coalesce takes the first non-null result, so a string literal is tried first and a
        // symbol only when the parent is not a string.
        PsiElement argument = ObjectUtils.coalesce(RBaseStringNavigator.getByPsiElement(parent),
                                                   RSymbolNavigator.getSymbolByObjectOrStringContent(parent));
        // A parent that is neither a string nor a symbol cannot be a factory name argument.
        if (argument == null) continue;

        // Null when the argument is not the name argument of a factory call.
        RCall call = RubyFactoryBotCallNavigator.getFactoryCallByNameArgument(argument);
        if (call != null) {
          ContainerUtil.addIfNotNull(result, getFactoryPartialDeclarationLineMarker(call, element));
        }
      }
    }
  }

  @Override
  public @NotNull Icon getIcon() {
    return RubyIcons.Ruby.PartialClass_14x14;
  }

  @Override
  public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // Returns null; markers are produced only by the slow pass.
    return null;
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getName() {
    return RBundle.message("ruby.factoryBot.lineMarker.overridden.factory.name");
  }

  @Nullable
  private static LineMarkerInfo<?> getFactoryPartialDeclarationLineMarker(@NotNull RCall call, @NotNull PsiElement element) {
    // One call may declare several factory names; with none there is nothing to search for.
    List<String> names = RubyFactoryBotModelCallType.getNames(call);
    if (names.isEmpty()) return null;
    Project project = call.getProject();
    PsiManager manager = call.getManager();
    // other declarations of the same factories, excluding this call itself
    List<ArgumentFakePsiElement> declarations =
      names.stream()
        .map(name -> RubyFactoryBotFactory.findByName(project, element.getResolveScope(), name))
        .flatMap(factory -> factory.getDeclarations().stream())
        .filter(declaration -> !manager.areElementsEquivalent(declaration.getCall(), call))
        .collect(Collectors.toList());
    // If the call is the only declaration of all its names, there is nothing to point to, so no
    // marker.
    if (declarations.isEmpty()) return null;

    // The handler captures this declarations list; the popup title uses only the first name, so a
    // call naming "user" and "admin" shows "user".
    GutterIconNavigationHandler<PsiElement> navigationHandler =
      (e, ignored) ->
        PsiElementListNavigator.openTargets(e,
                                            declarations.toArray(NavigatablePsiElement.EMPTY_NAVIGATABLE_ELEMENT_ARRAY),
                                            RBundle.message("ruby.factoryBot.lineMarker.overridden.factory.title"),
                                            RBundle.message("ruby.factoryBot.lineMarker.overridden.factory.findUsages.title", names.get(0)),
                                            FACTORY_LIST_CELL_RENDERER);

    // Relative paths are computed once, when the marker is built; the tooltip then returns them on
    // every hover.
    RubyPartialDeclarationsTooltipSupplier tooltipSupplier =
      new RubyPartialDeclarationsTooltipSupplier(
        RubyPartialDeclarationsTooltipSupplier.getDeclarationRelativePaths(project, declarations));
    // The icon matches getIcon, so the settings entry and the gutter show the same image.
    return new LineMarkerInfo<>(
      element,
      element.getTextRange(),
      RubyIcons.Ruby.PartialClass_14x14,
      ignored -> tooltipSupplier.get(),
      navigationHandler,
      GutterIconRenderer.Alignment.RIGHT);
  }
}
