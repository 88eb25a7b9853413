/*
 * Represents a run of Ruby # line comments, optionally tied to a target container, and turns its
 * text into lines with the hash markers removed.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class VirtualLineDocumentationComment extends VirtualDocumentationComment {

  @Nullable
  private final RContainer myTarget;

  public VirtualLineDocumentationComment(@NotNull PsiElement parent, @NotNull TextRange range, @Nullable RContainer target) {
    super(parent, range);
    myTarget = target;
  }

  @Override
  public List<String> getCommentLines() {
    String text = getText();
    assert text != null;
    String[] lines = text.split("\n");
    List<String> preparedLines = new ArrayList<>();
    for (String s : lines) {
      String line = s;
      line = line.trim();
      // Lines are trimmed and kept only if they then begin with #, so blank lines and code are
      // dropped. Only one space after the hash is removed, so #  foo becomes foo with a single
      // leading space.
      if (line.startsWith("#")) {
        line = line.substring(1);
        line = StringUtil.trimStart(line, " ");
        preparedLines.add(line);
      }
    }
    return preparedLines;
  }

  @Nullable
  public RContainer getTarget() {
    return myTarget;
  }
}
