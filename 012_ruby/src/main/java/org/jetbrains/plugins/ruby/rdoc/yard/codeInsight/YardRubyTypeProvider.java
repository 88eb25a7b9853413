/*
 * Supplies the `self` type inside a Ruby block from a YARD annotation written in the comments that
 * open the block body. `getBlockSelfType` gathers those leading comments with `getComments`, joins
 * them and strips the comment markers. It then extracts the type annotated for the name "self" and
 * resolves it in the project, in the context of the call. When anything along that path is absent,
 * it returns null so that other type sources can decide.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public final class YardRubyTypeProvider implements RubyTypeProvider {
  @Override
  @Nullable
  public RType getBlockSelfType(@NotNull RBlockCall call) {
    final Project project = call.getProject();

    // Only comments at the very start of the block's compound statement count; a block whose first
    // child is code yields an empty list and no type.
    final List<PsiComment> comments = getComments(call.getBlock().getCompoundStatement());
    if (comments.isEmpty()) return null;
    final String text = RubyCommentsUtilCore.unsharpText(RubyCommentsUtilCore.joinComments(comments));
    if (text == null || text.isBlank()) return null;

    final SerializableType type =
      RubyCommentsHelper.extractYARDVariableTypeAnnotationFromComment(text, "self", false);

    // An annotation whose type reads "self" adds nothing beyond the default, so it is treated like
    // no annotation.
    if ((type == null) || type.getPresentableName().equals("self")) return null;

    return type.resolve(project, call);
  }

  @NotNull
  private static List<PsiComment> getComments(@NotNull PsiElement statement) {
    List<PsiComment> comments = new ArrayList<>();
    // `tryCast` gives null when the first child is not a comment, so the loop never runs and the
    // result is empty.
    PsiComment first = ObjectUtils.tryCast(statement.getFirstChild(), PsiComment.class);
    PsiComment next = first;
    while (next != null) {
      comments.add(next);
      // The walk ends at the first visible leaf after a comment that is not itself a comment.
      next = ObjectUtils.tryCast(PsiTreeUtil.nextVisibleLeaf(next), PsiComment.class);
    }
    return Collections.unmodifiableList(comments);
  }

}
