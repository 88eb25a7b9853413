/*
 * Suggests rewriting an array literal made only of simple strings, such as ['a', 'b'], in Ruby's
 * %w or %W word-array form. The visitor classifies each element's literal type, content,
 * substitutions and comments. It then picks a delimiter pair that no element equals and registers
 * a problem carrying a fix holding that pair. The fix rebuilds the text with the words separated
 * by spaces, parses it back into an RWords element and replaces the array with it.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.literalarray;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RStringLiteralImpl;

public final class RubyLiteralArrayInspection extends LocalInspectionTool {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyLiteralArrayVisitor(holder, isOnTheFly);
  }

  private static class RubyLiteralArrayVisitor extends RubyInspectionVisitor {
    RubyLiteralArrayVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
      super(holder, isOnTheFly);
    }

    /**
     * Candidate delimiter pairs are kept in two parallel lists in order of preference. An element
     * whose whole content equals a pair's opening or closing symbol removes that pair, and the
     * first surviving pair is returned. For example, elements "]" and "x" remove the square
     * brackets, giving ( and ). The result is null only when every pair has been removed.
     */
    private static String @Nullable [] getBoundSymbols(List<RPsiElement> elements) {
      final List<String> startSymbols = new ArrayList<String>();
      final List<String> endSymbols = new ArrayList<String>();
      Collections.addAll(startSymbols, "[", "(", "{", "|", "<", "_", "&", "+", "-", "*", "=");
      Collections.addAll(endSymbols, "]", ")", "}", "|", ">", "_", "&", "+", "-", "*", "=");

      for (RPsiElement e : elements) {
        final RStringLiteral literal = (RStringLiteral)e;
        final String c = literal.getContent();
        // One index serves both lists because pairs share a position, and removing at that index
        // from both keeps them aligned.
        int index = startSymbols.indexOf(c);
        if (index == -1) {
          index = endSymbols.indexOf(c);
        }
        if (index != -1) {
          startSymbols.remove(index);
          endSymbols.remove(index);
        }
      }
      return !startSymbols.isEmpty() ? new String[]{startSymbols.get(0), endSymbols.get(0)} : null;
    }

    @Override
    public void visitRArray(@NotNull final RArray array) {
      final List<RPsiElement> elements = array.getElements();
      // An array with zero or one element is never reported.
      if (elements.size() <= 1) {
        return;
      }

      // Each flag starts in its permissive state and can only be cleared by an element, except
      // hasComments, which can only be set.
      boolean allStringsSingleQuoted = true;
      boolean allStringsDoubleQuoted = true;
      boolean noStringsWithSpace = true;
      boolean noStringsWithExpressions = true;
      boolean hasComments = false;

      for (RPsiElement element : elements) {
        if (!(element instanceof RStringLiteralImpl)) {
          allStringsSingleQuoted = false;
        }
        if (!(element instanceof RDStringLiteralImpl)) {
          allStringsDoubleQuoted = false;
        }

        if (element instanceof RBaseString) {
          final RBaseString string = (RBaseString)element;
          final String content = string.getContent();

          // %w splits on whitespace, so an empty string or one containing a space could not be
          // written as a single word.
          if (content.isEmpty() || content.contains(" ")) {
            noStringsWithSpace = false;
          }
          if (string.hasExpressionSubstitutions()) {
            noStringsWithExpressions = false;
          }
        }
        // Comments are checked element by element before the early break, so they are counted only
        // up to the first disqualifying element; by then nothing will be reported anyway.
        hasComments |= RubyCommentsUtil.getArrayElementComment(element) != null;
        if ((allStringsSingleQuoted || allStringsDoubleQuoted) && noStringsWithSpace &&
            (noStringsWithExpressions || allStringsDoubleQuoted)) {
          continue;
        }
        break;
      }

      // The loop's condition is checked again, because the loop can also end by running out of
      // elements rather than by breaking.
      if (((allStringsSingleQuoted || allStringsDoubleQuoted) && noStringsWithSpace &&
           (noStringsWithExpressions || allStringsDoubleQuoted))
      ) {
        final String[] boundSymbols = getBoundSymbols(elements);

        if (boundSymbols != null) {
          ProblemHighlightType highlightType;
          if (hasComments) {
            // arrays with comments are reported only on the fly, as information
            if (!myOnTheFly) {
              return;
            }
            highlightType = ProblemHighlightType.INFORMATION;
          }
          else {
            highlightType = ProblemHighlightType.GENERIC_ERROR_OR_WARNING;
          }

          // The chosen delimiter pair is handed to the fix so that the fix uses the same pair the
          // check selected.
          registerProblem(array, RBundle.message("inspection.literal.array"), highlightType, new RubyLiteralArrayFix(boundSymbols));
        }
      }
    }
  }

  private static class RubyLiteralArrayFix extends RubyFix {
    /**
     * Opening delimiter at index 0 and closing at index 1, as produced by getBoundSymbols.
     */
    private final String[] boundSymbols;

    RubyLiteralArrayFix(String[] boundSymbols) {
      this.boundSymbols = boundSymbols;
    }

    @Override
    protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
      final PsiElement element = descriptor.getPsiElement();
      // The element under the descriptor may no longer be an array when the fix runs, in which
      // case nothing is changed.
      if (!(element instanceof RArray)) return;
      final String text = constructWordsText((RArray)element);
      if (text != null) {
        // The cast assumes that text starting with %w or %W parses as a words literal.
        final RWords generated = (RWords)RubyElementFactoryCore.createElementFromText(element, text);
        element.replace(generated);
      }
    }

    private @Nullable String constructWordsText(RArray element) {
      StringBuilder expr = new StringBuilder();
      final List<RPsiElement> elements = element.getElements();

      if (boundSymbols == null) return null;
      // Despite its name, this becomes true when any element has a substitution or is
      // double-quoted with a backslash, which selects %W so that interpolation and escapes keep
      // their meaning.
      boolean noStringsWithExpressionsOrSlashed = false;

      for (RPsiElement e : elements) {
        final RBaseString string = (RBaseString)e;
        if (string.hasExpressionSubstitutions() ||
            (string instanceof RDStringLiteralImpl && string.getContent().contains("\\"))) {
          noStringsWithExpressionsOrSlashed = true;
          break;
        }
      }

      // Example: ["a", "b#{x}"] with the pair [ ] begins as %W[, while ['a', 'b'] begins as %w[.
      expr.append(noStringsWithExpressionsOrSlashed ? "%W" + boundSymbols[0] : "%w" + boundSymbols[0]);

      for (RPsiElement e : elements) {
        final RStringLiteral literal = (RStringLiteral)e;
        final String c = literal.getContent();
        // Contents are appended raw, each followed by a space.
        expr.append(c).append(" ");
      }
      // Drops the trailing space: ['a', 'b'] builds %w[a b  followed by a space, which becomes
      // %w[a b before ] is appended.
      expr.deleteCharAt(expr.length() - 1);
      expr.append(boundSymbols[1]);
      return expr.toString();
    }

    @Override
    public @NotNull String getFamilyName() {
      // The family name comes from the resource bundle, apart from the problem message key used
      // when the problem is registered.
      return RBundle.message("inspection.literal.array.msg");
    }
  }
}
