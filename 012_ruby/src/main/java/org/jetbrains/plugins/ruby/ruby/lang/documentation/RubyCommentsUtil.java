/*
 * Static helpers that find Ruby line comments around PSI elements and turn them into documentation
 * data. They walk siblings or leaves and use RubySpaceUtil's soft-space checks to decide whether
 * comments and code are contiguous. They group comment runs inside a compound statement into
 * CommentDescriptors, strip YARD tags from help text and read a YARD type annotation for an
 * instance-variable assignment. Reading comments and joining their text is left to
 * RubyCommentsUtilCore.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDParser;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDUtil;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDSubMethodDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RMethodWithPossibleInlineVisibilityModifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public final class RubyCommentsUtil {

  private RubyCommentsUtil() {
  }

  /**
   * Collects the given comment and the line comments after it as one block, stepping over soft
   * spaces between them. The walk stops at any other token, at a soft space that RubySpaceUtil
   * reports as a multi-line newline, or when siblings run out, since the element type of null is
   * null.
   */
  public static @NotNull List<PsiComment> getCommentsFollowing(@NotNull PsiComment comment) {
    List<PsiComment> result = new ArrayList<>();

    PsiElement next = comment;
    IElementType nextElementType = PsiUtilCore.getElementType(next);
    while (nextElementType == RubyTokenTypes.TLINE_COMMENT || RubySpaceUtil.isSoftSpace(nextElementType)) {
      if (nextElementType == RubyTokenTypes.TLINE_COMMENT) {
        result.add((PsiComment)next);
      }
      else if (RubySpaceUtil.isMultiLineSoftNewLine(next)) {
        break;
      }

      next = next.getNextSibling();
      nextElementType = PsiUtilCore.getElementType(next);
    }

    return result;
  }

  /**
   * True when the comment is followed, across further comments and single soft newlines only, by a
   * method definition or a call that RMethodWithPossibleInlineVisibilityModifier accepts, such as
   * a comment placed above a def that carries an inline visibility modifier.
   */
  public static boolean isMethodDoc(@Nullable PsiElement element) {
    if (!(element instanceof PsiComment)) return false;

    // Any whitespace that is not a single soft newline ends the walk, so a blank line detaches the
    // comment. The first leaf that is neither comment nor whitespace decides: a def keyword maps
    // to its enclosing RMethod, anything else to its enclosing RCall.
    return StreamEx.iterate(element, PsiTreeUtil::nextLeaf)
      .takeWhile(it -> Objects.nonNull(it) && (!(it instanceof PsiWhiteSpace) || RubySpaceUtil.isSingleSoftNewLine(it)))
      .findFirst(it -> !(it instanceof PsiComment) && !(it instanceof PsiWhiteSpace))
      .map(it -> (it instanceof LeafPsiElement && it.getText().equals("def")
                  ? (RPsiStructureElement)PsiTreeUtil.getParentOfType(it, RMethod.class, false)
                  : (RPsiStructureElement)PsiTreeUtil.getParentOfType(it, RCall.class, false)))
      .filter(it -> RMethodWithPossibleInlineVisibilityModifier.from(it) != null)
      .isPresent();
  }

  /**
   * Splits the direct children of a statement into runs of consecutive comments. A run that ends
   * at whitespace other than a single soft newline, or at an end keyword, becomes a descriptor
   * without an anchor. A run that ends at the next non-empty child that is not whitespace is
   * anchored to that child. For example, "# a", newline, "# b", newline, "x = 1" gives one
   * descriptor with two lines anchored at the assignment.
   */
  public static @NotNull List<CommentDescriptor> collectCommentDescriptorsFromStatement(@NotNull RCompoundStatement statement) {
    List<CommentDescriptor> accumulator = new ArrayList<>();
    List<PsiComment> current = new ArrayList<>();

    PsiElement child = statement.getFirstChild();
    while (child != null) {
      if (child instanceof PsiComment) {
        current.add((PsiComment)child);
      }
      else if (!current.isEmpty()) {
        if (child instanceof PsiWhiteSpace && !RubySpaceUtil.isSingleSoftNewLine(child) || child instanceof LeafPsiElement && child.getText().equals("end")) {
          accumulator.add(CommentDescriptor.withoutAnchor(current));
          current = new ArrayList<>();
        }
        else if (!child.getTextRange().isEmpty() && !(child instanceof PsiWhiteSpace)) {
          PsiElement anchor = child;
          // Nested compound and body statements are descended through their first children, so the
          // anchor is the leading element inside rather than the wrapper.
          while (anchor instanceof RCompoundStatement || anchor instanceof RBodyStatement) {
            anchor = anchor.getFirstChild();
          }
          accumulator.add(new CommentDescriptor(current, anchor));
          current = new ArrayList<>();
        }
      }
      child = child.getNextSibling();
    }

    // Comments left over at the end of the statement have nothing after them, so they get no
    // anchor.
    if (!current.isEmpty()) {
      accumulator.add(CommentDescriptor.withoutAnchor(current));
    }
    return accumulator.isEmpty() ? Collections.emptyList() : accumulator;
  }

  /**
   * Returns documentation text with YARD tags removed, or null for an invalid element. For an
   * identifier, tag-based help from RubyCommentsUtilCore comes first, and the comments are used
   * only if that help is null. A fake method-name element returns only the description of its
   * recreated directive and never reads comments.
   */
  public static @Nullable String getPsiHelpWithoutYARD(@NotNull PsiElement element) {
    if (!element.isValid()) {
      return null;
    }

    if (element instanceof RIdentifier) {
      String helpFromTags = RubyCommentsUtilCore.getPsiHelpForIdentifier((RIdentifier)element);
      if (helpFromTags != null) {
        return helpFromTags;
      }
    }
    else if (element instanceof MethodNameFakePsiElement) {
      final YARDSubMethodDirective tag = YARDUtil.recreateTagByFakeMethodName((MethodNameFakePsiElement)element);
      return tag != null ? tag.getDescription() : null;
    }

    final List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(element);
    final List<YARDTag> tags = YARDParser.parse(comments);
    return RubyCommentsUtilCore.joinComments(YARDUtil.getCommentsWithoutYARD(comments, tags));
  }

  /**
   * Returns EOL comment after the given <code>anchor</code> element.
   * Note that only comments on the same line will be taken into account.
   */
  @SuppressWarnings("unused")
  public static @Nullable PsiComment getEndOfLineComment(@NotNull PsiElement anchor) {
    PsiElement sibling = anchor.getNextSibling();
    // Whitespace that contains a newline stops the walk, so a comment on the next line is not a
    // PsiComment match here and tryCast returns null.
    while (sibling instanceof PsiWhiteSpace && !sibling.getText().contains("\n")) {
      sibling = sibling.getNextSibling();
    }
    return ObjectUtils.tryCast(sibling, PsiComment.class);
  }

  /**
   * Steps over whitespace and commas after an array element to reach a line comment, so "1, # one"
   * yields "# one". Any other sibling, running out of siblings, or a sibling without an AST node
   * gives null.
   */
  @SuppressWarnings("unused")
  public static @Nullable PsiComment getArrayElementComment(@NotNull PsiElement arrayElement) {
    PsiElement comment = arrayElement.getNextSibling();
    while (!isRubyLineComment(comment)) {
      if (comment == null) return null;
      ASTNode node = comment.getNode();
      if (node == null) return null;

      if (!(comment instanceof PsiWhiteSpace) && RubyTokenTypes.tCOMMA != node.getElementType()) {
        return null;
      }
      comment = comment.getNextSibling();
    }

    return (PsiComment)comment;
  }

  /**
   * Walks leaves after the anchor until one has the requested type. Single soft newlines and
   * leaves whose language is Language.ANY are skipped. Any other leaf, or running out of leaves,
   * returns null.
   */
  @SuppressWarnings("unused")
  public static @Nullable PsiComment getNextComment(@NotNull PsiElement anchorElement, @NotNull IElementType commentType) {
    PsiElement comment = PsiTreeUtil.nextLeaf(anchorElement);
    while (PsiUtilCore.getElementType(comment) != commentType) {
      if (!RubySpaceUtil.isSingleSoftNewLine(comment) && (comment == null || comment.getLanguage() != Language.ANY)) {
        return null;
      }
      comment = PsiTreeUtil.nextLeaf(comment);
    }
    return (PsiComment)comment;
  }


  /**
   * Compares the AST element type, so only Ruby line comments count, not every PsiComment.
   */
  private static boolean isRubyLineComment(@Nullable PsiElement comment) {
    if (comment == null) return false;
    final ASTNode node = comment.getNode();
    return node != null && node.getElementType() == RubyTokenTypes.TLINE_COMMENT;
  }

  public static @Nullable SerializableType getTypeFromTypeComment(@NotNull RInstanceVariable target) {
    RAssignmentExpression assignment = PsiTreeUtil.getParentOfType(target, RAssignmentExpression.class);
    if (assignment == null) return null;

    String helpWithoutSharps = RubyCommentsUtilCore.getPsiHelpWithoutLeadingSharps(assignment);
    if (helpWithoutSharps == null) return null;

    boolean isMultiAssignment = assignment instanceof RMultiAssignmentExpression;

    return RubyCommentsHelper.extractYARDVariableTypeAnnotationFromComment(helpWithoutSharps, target.getName(), !isMultiAssignment);
  }
}
