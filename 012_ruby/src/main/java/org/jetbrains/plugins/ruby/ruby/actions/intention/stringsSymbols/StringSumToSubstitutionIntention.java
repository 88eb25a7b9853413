/*
 * Rewrites a Ruby `+` chain that contains at least one string literal as a single double-quoted
 * string with interpolation. `getSumArguments` flattens the chain into operands, and the same
 * flattening decides availability and builds the replacement. `processArgument` inlines each
 * literal's content, escaping non-interpolating literals, and wraps every other operand in `#{}`.
 * `invoke` first climbs to the outermost binary expression so the whole chain is replaced at once.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.stringsSymbols;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RMathBinExpressionImpl;

public final class StringSumToSubstitutionIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  /**
   * The `#` character gets a backslash, so text like `#{x}` taken from a non-interpolating literal
   * stays literal inside double quotes.
   */
  private static final char[] ESCAPED_CHARS = new char[]{'#'};

  @Override
  @NotNull
  public String getText() {
    return RBundle.message("ruby.intentions.string.sum.to.substitution");
  }

  @NotNull
  @Override
  @IntentionFamilyName
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.string.sum.to.substitution");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    final RMathBinExpressionImpl expression = PsiTreeUtil.getParentOfType(element, RMathBinExpressionImpl.class);
    if (expression == null) return false;
    // For example, `a + 'b'` flattens to [a, 'b'], so the intention is offered; `a + b` with no
    // literal is not.
    return ContainerUtil.or(getSumArguments(expression), argument -> argument instanceof RBaseStringImpl);
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    RMathBinExpressionImpl mathBinExpression = PsiTreeUtil.getParentOfType(element, RMathBinExpressionImpl.class);

    if (mathBinExpression == null) return;
    
    //climb up to the outermost binary expression.
    PsiElement parent = mathBinExpression.getParent();
    // The loop climbs while the parent is still a binary math expression, so a caret deep in `a +
    // b + 'c'` still replaces the full chain.
    while (parent instanceof RMathBinExpressionImpl) {
      mathBinExpression = (RMathBinExpressionImpl)parent;
      parent = mathBinExpression.getParent();
    }
    String replacementText = calculateReplacement(mathBinExpression);
    // For example, `'a' + b` yields the content `a#{b}`, which becomes `"a#{b}"` here.
    replacementText = "\"" + replacementText + "\"";
    final PsiElement generated = RubyElementFactoryCore.createExpressionFromText(element, replacementText);
    mathBinExpression.replace(generated);
  }

  /**
   * Unescaping `\'` must come first, because an apostrophe needs no escape in double quotes. Only
   * after that are backslashes doubled, double quotes escaped, and `#` escaped. For example,
   * `it\'s` becomes `it's`.
   */
  @NotNull
  private static String escapeReplacementString(@NotNull String replacementText) {
    //single quoted content is moved into a double quoted string: unescape apostrophes, escape backslashes and quotes.

    replacementText = replacementText.replaceAll("\\\\'", "'");

    replacementText = escapeBackslashes(replacementText);
    replacementText = StringUtil.escapeQuotes(replacementText);
    return StringUtil.escapeChars(replacementText, ESCAPED_CHARS);
  }

  @NotNull
  private static String escapeBackslashes(@NotNull String replacementText) {
    // The pattern captures a run of backslash pairs and then a lone backslash followed by a
    // non-backslash character. Pairs already mean one backslash in both quote styles and are kept
    // as they are. A lone one is doubled, so `a\b` becomes `a\\b`. A backslash at the very end is
    // not matched, because it has no following character.
    final Pattern p = Pattern.compile("((?:\\\\\\\\)*)[\\\\]([^\\\\])");

    final Matcher m = p.matcher(replacementText);
    final StringBuilder sb = new StringBuilder();
    while (m.find()) {
      // In a replacement string `\\` emits one literal backslash, so this writes the captured
      // pairs, two backslashes, and then the following character.
      m.appendReplacement(sb, "$1\\\\\\\\$2");
    }
    m.appendTail(sb);
    return sb.toString();
  }

  @NotNull
  private static String calculateReplacement(@NotNull RMathBinExpressionImpl expression) {
    //process string sum. 
    //construct new double quoted string content and interpolate the other args.

    final StringBuilder replacement = new StringBuilder();
    // Operand results are concatenated in list order, which is the source order.
    final List<PsiElement> args = getSumArguments(expression);
    for (PsiElement arg : args) {
      replacement.append(processArgument(arg));
    }
    return replacement.toString();
  }

  @NotNull
  private static List<PsiElement> getSumArguments(@NotNull RPsiElement expression) {
    // Only `+` nodes with a right operand are split, with each side flattened recursively. Any
    // other expression, including an incomplete `a +`, becomes a single operand.
    if (expression instanceof RMathBinExpressionImpl && ((RMathBinExpressionImpl)expression).getOperationType() == RubyTokenTypes.tPLUS) {
      final RPsiElement first = ((RMathBinExpressionImpl)expression).getLeftOperand();
      final RPsiElement second = ((RMathBinExpressionImpl)expression).getRightOperand();
      if (second != null) {
        final List<PsiElement> result = new LinkedList<>();
        result.addAll(getSumArguments(first));
        result.addAll(getSumArguments(second));
        return result;
      }
    }
    final List<PsiElement> result = new LinkedList<>();
    result.add(expression);
    return result;
  }

  @NotNull
  private static String processArgument(@NotNull PsiElement arg) {
    final StringBuilder content = new StringBuilder();
    // A literal contributes the joined text of its content parts. Only `NI_STRING` content goes
    // through escaping; other literals are inlined as they are.
    if (arg instanceof RBaseStringImpl) {
      final RBaseStringImpl rBaseString = (RBaseStringImpl)arg;
      for (PsiElement element : rBaseString.getPsiContent()) {
        content.append(element.getText());
      }
      if (rBaseString.getNode().getElementType() == RubyElementTypes.NI_STRING) {
        return escapeReplacementString(content.toString());
      }
      else {
        return content.toString();
      }
    }
    else {
      // A non-literal operand such as `x.to_s` becomes `#{x.to_s}`.
      return content.append("#{").append(arg.getText()).append("}").toString();
    }
  }
}
