/*
 * Narrows an inherited filter by checking keyword order around the completion position. It finds
 * the nearest enclosing begin/end block, container, loop or file and requires it to be of the
 * configured marker class. It then finds the nearest ancestor of a checked type inside that
 * container. That ancestor and its earlier siblings must not start with a forbidden-before
 * keyword, and its later siblings must not start with a forbidden-after keyword.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RLoopStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBeginEndBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyOrderedKeywordCompletionFilter extends RubyKeywordInBeginEndBlockCompletionFilter {
  /**
   * Class that the nearest enclosing block, container, loop or file must be assignable to;
   * otherwise the position is rejected.
   */
  private final Class myMarkerContainerClass;

  private final TokenSet mySiblingsToCheck;         // types of the nearest parent of the filter context to check
  private final TokenSet myForbiddenAfterKeywords;  // keywords that must not start a sibling after the checked parent
  private final TokenSet myForbiddenBeforeKeywords; // keywords that must not start the checked parent or a sibling before it
  /**
   * Answer given when no checked ancestor lies strictly inside the container, meaning the position
   * is not yet within any checked clause.
   */
  private final boolean myCouldBeFirst;

  public RubyOrderedKeywordCompletionFilter(final Class markerContainerClass,
                                            final TokenSet elementsToCheckOrder,
                                            final TokenSet forbiddenAfterKeywords,
                                            final TokenSet forbiddenBeforeKeywords,
                                            final boolean couldBeFirst) {
    myMarkerContainerClass = markerContainerClass;
    mySiblingsToCheck = elementsToCheckOrder;
    myForbiddenAfterKeywords = forbiddenAfterKeywords;
    myForbiddenBeforeKeywords = forbiddenBeforeKeywords;
    myCouldBeFirst = couldBeFirst;
  }

  public boolean isAcceptable(Object element, final PsiElement context) {
    // The inherited check must pass before any ordering rule is applied.
    if (!super.isAcceptable(element, context)) {
      return false;
    }

    final ASTNode node = context.getNode();
    if (node == null) return false;

    // The nearest of the four types wins, so a loop nested in a begin/end block becomes the
    // container and the marker test is made against the loop.
    final PsiElement container = PsiTreeUtil.getParentOfType(context, RBeginEndBlockStatement.class, RContainer.class, RLoopStatement.class,
                                                             PsiFile.class);

    if (container == null || !myMarkerContainerClass.isAssignableFrom(container.getClass())) return false;

    final ASTNode parent = TreeUtil.findParent(node, mySiblingsToCheck);
    // The ancestor must lie strictly inside the container; one found at or above it belongs to an
    // outer construct and is treated as absent.
    if (parent == null || !PsiTreeUtil.isAncestor(container, parent.getPsi(), true)) {
      return myCouldBeFirst;
    }

    // The walk starts at parent itself, so the clause holding the position is tested against
    // forbidden-before keywords as well as every earlier sibling.
    for (ASTNode prev = parent; prev != null; prev = prev.getTreePrev()) {
      final ASTNode firstChild = prev.getFirstChildNode();
      if (firstChild != null && myForbiddenBeforeKeywords.contains(firstChild.getElementType())) {
        return false;
      }
    }

    // The walk starts after parent, so only later siblings are tested; for example, if else is a
    // forbidden-after keyword, a clause followed by a sibling starting with else is rejected.
    for (ASTNode next = parent.getTreeNext(); next != null; next = next.getTreeNext()) {
      final ASTNode firstChild = next.getFirstChildNode();
      if (firstChild != null && myForbiddenAfterKeywords.contains(firstChild.getElementType())) {
        return false;
      }
    }

    return true;
  }
}
