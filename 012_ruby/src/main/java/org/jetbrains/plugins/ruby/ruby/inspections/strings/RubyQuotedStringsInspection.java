/*
 * Flags double-quoted Ruby strings that could be single-quoted, and offers a fix that converts
 * them. A literal is reported only if it has no interpolation and no escape sequence matched by
 * ESCAPE_SYMBOL_PATTERN. With the user option set, literals containing a single quote are also
 * skipped. The fix turns the double-quoted content into single-quoted text in two steps. First it
 * strips backslash escapes, then it re-escapes backslashes and single quotes. Finally it replaces
 * the literal with one parsed from the new text.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.strings;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;

import static com.intellij.codeInspection.options.OptPane.checkbox;
import static com.intellij.codeInspection.options.OptPane.pane;

public final class RubyQuotedStringsInspection extends LocalInspectionTool {
  /**
   * A backslash followed by one of these letters or an octal digit is an escape that doUnescape
   * would reduce to the bare character. Strings containing one are never flagged.
   */
  private static final Pattern ESCAPE_SYMBOL_PATTERN = Pattern.compile("(\\\\)(a|b|c|e|f|n|r|s|t|u|v|x|[0-7])");

  /**
   * Persisted under the name m_ignoreSingleQuote and bound to the options checkbox through the
   * field name string "myIgnoreSingleQuote".
   */
  @Attribute("m_ignoreSingleQuote")
  public boolean myIgnoreSingleQuote = false;

  @Override
@NotNull
  public OptPane getOptionsPane() {
    return pane(
      checkbox("myIgnoreSingleQuote", RBundle.message("inspection.quoted.string.label"))
    );
  }

  @Override
@NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new DoubleQuotedStringVisitor(holder);
  }

  private class DoubleQuotedStringVisitor extends RubyInspectionVisitor {

      DoubleQuotedStringVisitor(final ProblemsHolder holder) {
          super(holder);
      }

    public void visitRDStringLiteral(@NotNull RStringLiteral rDStringLiteral) {
      String content = rDStringLiteral.getContent();
      // When the option is on, strings containing a single quote are skipped, since converting
      // them would need an escaped quote.
      if (myIgnoreSingleQuote && StringUtil.containsChar(content, '\'')) return;
      // Content is checked for null before the pattern test; a null content is never reported.
      if (!rDStringLiteral.hasExpressionSubstitutions() && content != null && !ESCAPE_SYMBOL_PATTERN.matcher(content).find()) {
          registerProblem(rDStringLiteral, RBundle.message("inspection.quoted.string.msg"), new DoubleQuotedStringFix());
      }
    }

  }

  /**
   * Silently does nothing for anything other than a double-quoted literal, or for a literal
   * missing its opening or closing token.
   */
  private static void convertToSingleQuoted(@Nullable PsiElement stringElement) {
    if (!(stringElement instanceof RDStringLiteralImpl)) return;
    RDStringLiteralImpl doubleQuotedString = (RDStringLiteralImpl) stringElement;
    final PsiElement left = doubleQuotedString.getStringBeginning();
    final PsiElement right = doubleQuotedString.getStringEnding();
    if (left == null || right == null) return;

    final String text = "'" +
                        doConvertToSingleQuoted(doubleQuotedString.getContent()) +
                        "'";
    doubleQuotedString.replace(RubyElementFactoryCore.createElementFromText(doubleQuotedString, text));
  }

  @NotNull
  private static String doConvertToSingleQuoted(@NotNull final String doubleQuotedStringContent) {
    // Example: content a\"b\\c unescapes to a"b\c, and escapeChars then yields a"b\\c. Likewise
    // it's becomes it\'s.
    final String unescapedString = doUnescape(doubleQuotedStringContent);
      return StringUtil.escapeChars(unescapedString, '\\', '\'');
  }

  @NotNull
  private static String doUnescape(@NotNull final String doubleQuotedStringContent) {
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < doubleQuotedStringContent.length(); i++) {
      final char currentCharacter = doubleQuotedStringContent.charAt(i);
      if (currentCharacter != '\\') {
        builder.append(currentCharacter);
      } else {
        // A doubled backslash collapses to one and skips its partner. A single backslash is
        // dropped and the following character is kept as-is, so \" becomes " and a trailing lone
        // backslash disappears.
        final int nextPos = i + 1;
        if (nextPos < doubleQuotedStringContent.length() && doubleQuotedStringContent.charAt(nextPos) == '\\') {
          builder.append('\\');
          i++;
        }
      }
    }
    return builder.toString();
  }

  private static class DoubleQuotedStringFix extends RubyFix {

      /**
       * Acts on the element the problem was reported on, which is the double-quoted literal
       * itself.
       */
      protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
          final PsiElement stringElement = descriptor.getPsiElement();
          convertToSingleQuoted(stringElement);
      }

      @Override
@NotNull
      public String getFamilyName() {
          return RBundle.message("inspection.quoted.string.fix");
      }
  }
}
