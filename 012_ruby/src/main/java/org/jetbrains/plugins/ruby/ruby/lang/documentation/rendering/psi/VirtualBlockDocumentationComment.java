/*
 * Represents a Ruby =begin ... =end block comment and splits its body into lines.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VirtualBlockDocumentationComment extends VirtualDocumentationComment {

  public static final String PREFIX = "=begin";
  public static final String SUFFIX = "=end";

  public VirtualBlockDocumentationComment(@NotNull PsiElement parent, @NotNull TextRange range) {
    super(parent, range);
  }

  @Override
  public List<String> getCommentLines() {
    String text = StringUtil.notNullize(getText()).trim();
    // Trimming first puts =begin and =end at the very ends. The newline after =begin is dropped so
    // the first line is not empty. Java split discards the trailing empty string left before =end.
    text = StringUtil.trimEnd(StringUtil.trimStart(StringUtil.trimStart(text, PREFIX), "\n"), SUFFIX);
    return Arrays.asList(text.split("\n"));
  }
}
