package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Makes Ruby elements from text. Making them means parsing the text, and there is no Ruby parser here: every
 * element made is null and every list of them empty.
 */
public class RubyElementFactoryCore {
  /** The first statement parsed from the text, in the context's file and language level. */
  public static RPsiElement createElementFromText(PsiElement context, String text) {
    // Null, like every element this factory makes, so callers must check the result before use.
    return null;
  }

  /** The expression parsed from the text, in the context's file and language level. */
  public static RExpression createExpressionFromText(PsiElement context, String text) {
    return null;
  }

  public static RExpression createExpressionFromText(Project project, String text, LanguageLevel languageLevel) {
    return null;
  }

  /** The first statement parsed from the text at the language level. */
  public static RPsiElement createElementFromText(Project project, String text, LanguageLevel languageLevel) {
    return null;
  }

  /** A line break token, made in the context's file. */
  public static PsiElement createNewLine(PsiElement context) {
    return null;
  }

  /** The symbol :name, quoted where the name cannot stand bare. */
  public static org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol createSymbol(com.intellij.psi.PsiFile context, String name) {
    return null;
  }

  /**
   * Null as well, so the comment must be checked before it is inserted or read.
   */
  public static PsiComment createPsiComment(Project project, String text) {
    return null;
  }

  /** The top-level statements of the text that are not blank. */
  public static List<RPsiElement> getNotEmptyTopLevelElements(Project project, String text, LanguageLevel languageLevel) {
    // List.of() is immutable, so adding to the returned list throws UnsupportedOperationException.
    return List.of();
  }

  public static List<RPsiElement> getNotEmptyTopLevelElements(PsiElement context, String text) {
    return List.of();
  }

  /** A Ruby file of the text, not in the project. */
  public static RFile createRubyFile(Project project, String text, LanguageLevel languageLevel) {
    return null;
  }

  /** A Ruby file of the text at the project's language level, not in the project. */
  public static RFile createRubyFile(Project project, String text) {
    return null;
  }
}
