/*
 * Reports string literals whose content contains a "#{...}" not preceded by a backslash, and
 * offers a fix that rebuilds the literal as a double-quoted string with the same characters. In
 * Ruby a double-quoted string interpolates that expression. The visitor registers the literal
 * itself as the problem element, which the fix then reads back and replaces.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.expressioninstring;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/**
 * Inspection: Expressions inside single quoted strings
 */
public final class RubyExpressionInStringInspection extends LocalInspectionTool {
  // "#{...}" not preceded by a backslash, also at the very start of the content
  private static final Pattern PATTERN = Pattern.compile("(|.*[^\\\\])#\\{.*\\}.*");

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new ExpressionInStringVisitor(holder);
  }

  private static class ExpressionInStringVisitor extends RubyInspectionVisitor {
    ExpressionInStringVisitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRStringLiteral(@NotNull RStringLiteral rStringLiteral) {
      // matches() requires the whole content to fit the pattern: "a #{b} c" matches, while "a
      // \#{b}" fails because its only "#" follows a backslash.
      Matcher matcher = PATTERN.matcher(rStringLiteral.getContent());
      if (matcher.matches()) {
        registerProblem(rStringLiteral, RBundle.message("inspection.expression.in.string"),
            new ExpressionInStringFix());
      }
    }
  }

  private static class ExpressionInStringFix extends RubyFix {

    @Override
    protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
      PsiElement element = descriptor.getPsiElement();
      // The descriptor's element is the literal that the visitor registered.
      final RStringLiteral rStringLiteral = (RStringLiteral)element;
      if (rStringLiteral == null) {
        return;
      }
      String newRStringLiteral = createText(rStringLiteral);
      // The new literal is parsed from text in the context of the old element and then swapped in
      // for it.
      RStringLiteral newElement = (RStringLiteral)RubyElementFactoryCore.createElementFromText(element, newRStringLiteral);
      rStringLiteral.replace(newElement);
    }

    private static String createText(RStringLiteral rStringLiteral) {
        String content = rStringLiteral.getContent();
        // Single-quoted escapes (\\ and \') are read first, then backslashes and double quotes are
        // escaped, as a double-quoted literal requires: content say "hi" #{x} becomes "say \"hi\" #{x}".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
          char c = content.charAt(i);
          // Only a backslash followed by another backslash or by a single quote is collapsed. For
          // example, content a\'b #{x} becomes "a'b #{x}", while a lone \n keeps its backslash and
          // is written as "\\n", so it still reads as a backslash followed by n.
          if (c == '\\' && i + 1 < content.length() && (content.charAt(i + 1) == '\\' || content.charAt(i + 1) == '\'')) {
            c = content.charAt(++i);
          }
          if (c == '\\' || c == '"') {
            s.append('\\');
          }
          s.append(c);
        }
        return "\"" + s + "\"";
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return RBundle.message("inspection.expression.in.string.msg");
    }
  }
}
