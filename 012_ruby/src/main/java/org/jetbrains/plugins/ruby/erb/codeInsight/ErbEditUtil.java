package org.jetbrains.plugins.ruby.erb.codeInsight;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;
import org.jetbrains.plugins.ruby.erb.psi.ErbCodeInjectionTag;

/**
 * Text helpers for editing ERB files.
 */
public final class ErbEditUtil {
  private ErbEditUtil() {
  }

  /**
   * The spaces and tabs that begin the line of the offset, up to the offset.
   */
  @NotNull
  public static String getIndentAt(@Nullable PsiFile file, int offset) {
    if (file == null) return "";
    final String text = file.getText();
    if (text == null) return "";
    // The offset is clamped into the text: -3 reads as 0, and an offset past the end reads as the
    // text's length.
    final int end = Math.min(Math.max(offset, 0), text.length());
    int lineStart = end;
    while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') lineStart--;
    int indentEnd = lineStart;
    while (indentEnd < end && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) indentEnd++;
    return text.substring(lineStart, indentEnd);
  }

  /**
   * Whether the offset lies in an ERB tag whose code spans several lines.
   */
  public static boolean isInsideMultilineErbTag(@NotNull FileViewProvider viewProvider, int offset) {
    // Only the ERB tree is searched; an offset outside any tag gives false.
    final PsiElement element = viewProvider.findElementAt(offset, ErbLanguage.INSTANCE);
    final ErbCodeInjectionTag tag = PsiTreeUtil.getParentOfType(element, ErbCodeInjectionTag.class, false);
    if (tag == null) return false;
    final String text = tag.getText();
    return text != null && text.indexOf('\n') >= 0;
  }
}
