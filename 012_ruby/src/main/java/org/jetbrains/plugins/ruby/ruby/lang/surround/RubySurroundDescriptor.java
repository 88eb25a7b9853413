/*
 * Turns an editor selection in a Ruby file into the PSI elements a "surround with" action wraps,
 * and supplies the surrounders offered for them. getElementsToSurround calls
 * findSurroundCandidates to get the first and last leaves of the selection with whitespace trimmed
 * from both ends. It then climbs to their common parent. Under a compound statement it returns the
 * run of sibling statements covering the selection, under an expression it returns that whole
 * expression, and otherwise it returns nothing. Since isExclusive is false, surrounders from other
 * descriptors can be offered alongside these.
 */
package org.jetbrains.plugins.ruby.ruby.lang.surround;

import com.intellij.lang.Language;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RSpecSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyBEGINSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyBeginEndSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyBraceSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyENDSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyIfSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyUnlessSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyWhileSurrounder;

public final class RubySurroundDescriptor implements SurroundDescriptor {
  public PsiElement @NotNull [] getElementsToSurround(@NotNull PsiFile file, int startOffset, int endOffset) {
    Pair<PsiElement, PsiElement> couple = findSurroundCandidates(file, startOffset, endOffset, RubyLanguage.INSTANCE);
    if (couple == null) {
      PsiElement[] elements = PsiElement.EMPTY_ARRAY;
      return elements;
    }
    PsiElement start = couple.getFirst();
    PsiElement end = couple.getSecond();

    // When both ends are the same leaf, findCommonContext would return the leaf itself, so its
    // parent is used instead. For example, a selection inside one identifier looks at the
    // identifier's enclosing node.
    PsiElement parent = start != end ? PsiTreeUtil.findCommonContext(start, end) : start.getParent();
    if (parent instanceof RCompoundStatement) {
      List<PsiElement> result = new ArrayList<>();
      // Each endpoint is lifted to the direct child of the parent, so the two become siblings and
      // the range between them can be walked with getNextSibling.
      while (start.getParent() != parent) {
        start = start.getParent();
      }
      while (end.getParent() != parent) {
        end = end.getParent();
      }
      // The walk also collects whitespace and comment siblings between the statements. If the
      // sibling chain ends before reaching end, the null is skipped and the loop stops.
      for (PsiElement element = start; ; element = element.getNextSibling()) {
        ContainerUtil.addIfNotNull(result, element);
        if (element == null || element == end) {
          break;
        }
      }
      PsiElement[] elements = PsiUtilCore.toPsiElementArray(result);
      return elements;
    }
    else if (parent instanceof RExpression) {
      // A partial selection inside an expression still yields the whole expression.
      PsiElement[] elements = new PsiElement[]{parent};
      return elements;
    }
    else {
      PsiElement[] elements = PsiElement.EMPTY_ARRAY;
      return elements;
    }
  }

  @Nullable
  public static Pair<PsiElement, PsiElement> findSurroundCandidates(PsiFile file, int startOffset, int endOffset, Language language) {
    PsiElement start = file.getViewProvider().findElementAt(startOffset, language);
    PsiElement end = file.getViewProvider().findElementAt(endOffset - 1, language);
    if (start == null || end == null) {
      return null;
    }

    // Pushes start forward past whitespace to the element beginning where the space ends. For a
    // selection of "  foo", start moves from the spaces to foo. It stops at end of file.
    while (RubySpaceUtil.isAnySpace(start)) {
      startOffset = start.getTextRange().getEndOffset();
      PsiElement next = file.findElementAt(startOffset);
      if (next == null) {
        break;
      }
      start = next;
    }

    // Walks end backward past trailing whitespace, stopping at the file start or when no earlier
    // element exists.
    while (RubySpaceUtil.isAnySpace(end)) {
      endOffset = end.getTextRange().getStartOffset();
      if (endOffset <= 0) {
        break;
      }
      PsiElement previous = file.findElementAt(endOffset - 1);
      if (previous == null) {
        break;
      }
      end = previous;
    }

    return Pair.create(start, end);
  }

  public Surrounder @NotNull [] getSurrounders() {
    // New surrounder instances are built on each call.
    Surrounder[] surrounders = {
      new RubyBraceSurrounder(),
      new RubyBEGINSurrounder(),
      new RubyENDSurrounder(),
      new RubyIfSurrounder(),
      new RubyWhileSurrounder(),
      new RubyUnlessSurrounder(),
      new RubyBeginEndSurrounder(),
      new RSpecSurrounder()
    };
    return surrounders;
  }

  public boolean isExclusive() {
    return false;
  }
}
