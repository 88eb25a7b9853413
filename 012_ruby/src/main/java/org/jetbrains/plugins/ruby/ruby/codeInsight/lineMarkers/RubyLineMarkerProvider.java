/*
 * Draws method separator lines above Ruby methods, classes and modules, and holds helpers used by
 * other providers: the token types that can name a definition, and a name-element check.
 * getLineMarkerInfo acts only when the separator setting is on. getLineSeparator takes a
 * RubyLineSeparatorProvider, so another provider can reuse the sibling scan with its own
 * isSeparatorAllowed rule. The resulting marker has no icon, tooltip or navigation; it carries
 * only a color and a top placement.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzerSettings;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.editor.markup.SeparatorPlacement;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

public final class RubyLineMarkerProvider implements LineMarkerProvider, RubyLineSeparatorProvider {

  /**
   * A leaf must have one of these types before the inherited-modules provider checks whether it
   * names a module.
   */
  public static final List<IElementType> LEAF_ELEMENT_TYPES = List.of(
          RubyTokenTypes.tIDENTIFIER,
          RubyTokenTypes.tFID,
          RubyTokenTypes.tCONSTANT,
          RubyTokenTypes.tCOLON2
  );

  @Override
  public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // Elements that are not Ruby PSI elements never get a separator.
    if (!(element instanceof RPsiElement)) return null;
    if (DaemonCodeAnalyzerSettings.getInstance().SHOW_METHOD_SEPARATORS) {
      return getLineSeparator(this, element);
    }
    return null;
  }

  /**
   * Compares by identity against the name node of the enclosing method, class or module; a null
   * element gives a null parent and so returns false.
   */
  public static boolean isNameElement(PsiElement element) {
    final PsiElement parent = element == null ? null : element.getParent();

    return (parent instanceof RMethod && element == ((RMethod)parent).getMethodName()) ||
           (parent instanceof RClass && element == ((RClass)parent).getClassName()) ||
           (parent instanceof RModule && element == ((RModule)parent).getModuleName());
  }

  @Override
  public boolean isSeparatorAllowed(PsiElement element) {
    return element instanceof RMethod ||
      element instanceof RClass ||
      element instanceof RModule;
  }

  public static @Nullable LineMarkerInfo<?> getLineSeparator(RubyLineSeparatorProvider lineSeparatorProvider, PsiElement element) {
    Ref<LineMarkerInfo<?>> ref = new Ref<>(null);
    // The PSI tree is read inside a read action, and the result leaves the lambda through the Ref,
    // since the lambda cannot assign a local variable.
    ApplicationManager.getApplication().runReadAction(() -> {
      if (!lineSeparatorProvider.isSeparatorAllowed(element)) return;
      boolean prevSeparatedFound = false;

      final PsiElement parent = element.getParent();
      if (parent == null) return;

      // a separator is drawn only if a separable sibling precedes the element
      for (PsiElement obj : parent.getChildren()) {
        // Only siblings before the element are checked. For example, the first method in a class
        // body gets no separator, while the second does because the first precedes it.
        if (obj == element) break;
        if (obj instanceof RPsiElement && lineSeparatorProvider.isSeparatorAllowed(obj)) {
          prevSeparatedFound = true;
          break;
        }
      }

      if (!prevSeparatedFound) return;
      ref.set(createLineSeparatorByElement(element));
    });
    return ref.get();
  }

  private static LineMarkerInfo<PsiElement> createLineSeparatorByElement(PsiElement element) {
    List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(element);
    // When comments are returned for the element, anchoring on the first one puts the line above
    // them, keeping the comments attached to their definition.
    PsiElement root = comments.isEmpty() ? element : comments.get(0);
    // Anchors on the deepest first leaf, so the marker sits on a single token at the start of the
    // line.
    PsiElement el = PsiTreeUtil.getDeepestFirst(root);

    final LineMarkerInfo<PsiElement> info = new LineMarkerInfo<>(el,el.getTextRange(),null,null,null,GutterIconRenderer.Alignment.RIGHT);
    final EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
    // The color is read from the global scheme when the marker is created, not when it is painted.
    info.separatorColor = scheme.getColor(CodeInsightColors.METHOD_SEPARATORS_COLOR);
    info.separatorPlacement = SeparatorPlacement.TOP;
    return info;
  }

}
