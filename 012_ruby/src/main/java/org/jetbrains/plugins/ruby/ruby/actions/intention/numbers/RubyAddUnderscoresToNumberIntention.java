/*
 * Adds underscores between the digit groups of a Ruby numeric literal and keeps any sign and radix
 * prefix in front. isAvailable runs format on the literal text and offers the intention only when
 * the result differs. invoke replaces the literal with a new element parsed from the formatted
 * text, and being DumbAware it also works while indexes are built.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.numbers;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RNumericConstant;

public final class RubyAddUnderscoresToNumberIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.add.underscores");
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getText() {
    return RBundle.message("ruby.intentions.add.underscores");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    RNumericConstant literal = PsiTreeUtil.getParentOfType(element, RNumericConstant.class);
    assert literal != null;
    literal.replace(RubyElementFactoryCore.createElementFromText(element, format(literal.getText())));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    RNumericConstant literal = PsiTreeUtil.getParentOfType(element, RNumericConstant.class);
    if (literal == null) return false;
    String text = literal.getText();
    // Literals that already contain underscores, or have any e or E in their text, are left alone.
    if (StringUtil.containsAnyChar(text, Holder.UNSUPPORTED_FORMATS)) return false;

    // Short numbers such as 999 come back unchanged, so the intention is hidden for them.
    return !text.equals(format(text));
  }

  @NotNull
  private static String format(@NotNull String value) {
    String text = value;
    String sign = StringUtil.notNullize(ContainerUtil.find(Holder.SUPPORTED_SIGNS, text::startsWith));
    text = text.substring(sign.length());
    String prefix = StringUtil.notNullize(ContainerUtil.find(Holder.SUPPORTED_PREFIXES, text::startsWith));
    text = text.substring(prefix.length());
    // binary and hexadecimal digits are grouped by four, the rest by three
    int groupSize = StringUtil.containsAnyChar(prefix, "bBxX") ? 4 : 3;
    StringBuilder sb = new StringBuilder(sign + prefix);
    String integer = ObjectUtils.coalesce(StringUtil.substringBefore(text, "."), text);
    for (int i = 0; i < integer.length(); i++) {
      // An underscore goes before position i when the digits from i onward fill whole groups. With
      // 7 digits in groups of 3, that is before positions 1 and 4.
      if (i != 0 && (integer.length() - i) % groupSize == 0) sb.append("_");
      sb.append(integer.charAt(i));
    }
    // Taken from the full value rather than from text. The sign and prefix hold no dot, so the
    // fraction is the same either way.
    String decimal = StringUtil.substringAfter(value, ".");
    if (decimal != null) {
      sb.append('.');
      for (int i = 0; i < decimal.length(); i++) {
        if (i != 0 && i % groupSize == 0) sb.append("_");
        sb.append(decimal.charAt(i));
      }
    }
    return sb.toString();
  }

  private static class Holder {
    private static final String UNSUPPORTED_FORMATS = "_eE";
    private static final List<String> SUPPORTED_SIGNS = List.of("+", "-");
    /**
     * Order matters because find returns the first match: the two-character prefixes must come
     * before plain 0. With 0.5, the prefix 0 leaves an empty integer part, and the text comes back
     * unchanged.
     */
    private static final List<String> SUPPORTED_PREFIXES = List.of("0b", "0B", "0o", "0O", "0x", "0X", "0");
  }
}
