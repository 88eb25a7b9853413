/*
 * Holds a run of comment lines together with the element they document, or with no element when
 * the comments stand alone. Instances are built directly, through withoutAnchor, or through from,
 * which reads the comments attached to an element. The list is stored as given, without copying.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommentDescriptor {
  private final @NotNull List<PsiComment> myCommentLines;
  private final @Nullable PsiElement myAnchor;

  public CommentDescriptor(@NotNull List<PsiComment> commentLines, @Nullable PsiElement anchor) {
    myCommentLines = commentLines;
    myAnchor = anchor;
  }

  public @NotNull List<PsiComment> getCommentLines() {
    return myCommentLines;
  }

  public @Nullable PsiElement getAnchor() {
    return myAnchor;
  }

  public static @NotNull CommentDescriptor withoutAnchor(@NotNull List<PsiComment> commentLines) {
    return new CommentDescriptor(commentLines, null);
  }

  /**
   * Returns null instead of an empty descriptor, so a non-null result always carries at least one
   * comment line.
   */
  public static @Nullable CommentDescriptor from(@NotNull PsiElement element) {
    List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(element);
    return comments.isEmpty() ? null : new CommentDescriptor(comments, element);
  }
}
