/*
 * An editor intention that reorders the key/value pairs of a Ruby hash literal by key. isAvailable
 * finds the enclosing assoc list from the caret element and offers the action only when every pair
 * has a key and a value, no key is excluded, and the pairs are not already in order. invoke
 * rebuilds the list's source text with the pairs in sorted order, carrying each pair's comma and
 * end-of-line comment along, parses that text into a new element and swaps it in. Ordering ranks
 * keys by literal kind first, then compares them within a kind.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.hashes;

import com.google.common.collect.Comparators;
import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RRangeExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocListNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.tCOMMA;

public final class RubySortHashByKeysIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

  /**
   * Rank decides order across kinds: any string key precedes any symbol key, and integers precede
   * floats regardless of value; equal ranks fall through to VALUE_COMPARATOR.
   */
  private static final ToIntFunction<PsiElement> CLASS_RANKER =
    element -> {
      if (element instanceof RStringLiteral) {
        return 0;
      }
      else if (element instanceof RAssocKey || element instanceof RSymbol) {
        return 1;
      }
      else if (element instanceof RColonReference || element instanceof RConstant || element instanceof RTopConstReference) {
        return 2;
      }
      else if (element instanceof RRangeExpression) {
        return 3;
      }
      else if (element instanceof RIntegerConstant) {
        return 4;
      }
      else if (element instanceof RFloatConstant) {
        return 5;
      }
      else if (element instanceof RPseudoConstant) {
        return 6;
      }
      else {
        return Integer.MAX_VALUE; // Sort unanticipated elements to the end
      }
    };
  private static final Comparator<RRangeExpression> RANGE_COMPARATOR = createRangeComparator();
  /**
   * A null value from getValue sorts after every non-null value; the float comparator below
   * behaves the same way.
   */
  private static final Comparator<RIntegerConstant> INTEGER_COMPARATOR =
    Comparator.comparing(RIntegerConstant::getValue, Comparator.nullsLast(Comparator.naturalOrder()));
  private static final Comparator<RFloatConstant> FLOAT_COMPARATOR =
    Comparator.comparing(RFloatConstant::getValue, Comparator.nullsLast(Comparator.naturalOrder()));
  /**
   * Falls back to the raw source text when getElementText yields null; the comparison is plain
   * String order, so text "10" sorts before "9".
   */
  private static final Comparator<PsiElement> TEXT_COMPARATOR =
    Comparator.comparing(element -> ObjectUtils.coalesce(RubyPsiUtilCore.getElementText(element), element.getText()));
  /**
   * Numeric or range comparison applies only when both sides share that type; any other pair is
   * compared by text, such as two strings, or a symbol against an RAssocKey with the same rank.
   */
  private static final Comparator<PsiElement> VALUE_COMPARATOR =
    (e1, e2) -> {
      if (e1 instanceof RRangeExpression && e2 instanceof RRangeExpression) {
        return RANGE_COMPARATOR.compare((RRangeExpression)e1, (RRangeExpression)e2);
      }
      else if (e1 instanceof RIntegerConstant && e2 instanceof RIntegerConstant) {
        return INTEGER_COMPARATOR.compare((RIntegerConstant)e1, (RIntegerConstant)e2);
      }
      else if (e1 instanceof RFloatConstant && e2 instanceof RFloatConstant) {
        return FLOAT_COMPARATOR.compare((RFloatConstant)e1, (RFloatConstant)e2);
      }
      else {
        return TEXT_COMPARATOR.compare(e1, e2);
      }
    };
  /**
   * Example: keys "b", :a, 2, 1 sort to "b", :a, 1, 2, because the string ranks 0, the symbol 1,
   * and the integers 4, which are then compared numerically.
   */
  private static final Comparator<RAssoc> ASSOC_COMPARATOR =
    Comparator.comparing(RAssoc::getKey, Comparator.comparingInt(CLASS_RANKER).thenComparing(VALUE_COMPARATOR));

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.sort.hash.by.keys");
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getText() {
    return RBundle.message("ruby.intentions.sort.hash.by.keys");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    RAssocList assocList = getParentAssocList(element);
    // Relies on isAvailable having accepted the same element, so a list is expected here.
    assert assocList != null;
    assocList.replace(createSortedAssocList(assocList));
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    RAssocList assocList = getParentAssocList(element);

    // ContainerUtil.or is true if any pair matches, so a single pair without key or value, or with
    // an excluded key, hides the intention; isInOrder treats equal neighbours as ordered.
    if (assocList != null && assocList.isSimple() &&
        !ContainerUtil.or(assocList.getAssocElements(), assoc -> assoc.getKey() == null || assoc.getValue() == null || !isSortable(assoc)) &&
        !Comparators.isInOrder(assocList.getAssocElements(), ASSOC_COMPARATOR)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Ranges are first ranked by the kind of their first present bound (the right one when the left
   * is absent), then by left bound with a missing left first; e.g. ..5 sorts before 1..3.
   */
  private static @NotNull Comparator<RRangeExpression> createRangeComparator() {
    return Comparator.comparing((RRangeExpression range) -> ObjectUtils.coalesce(range.getLeftOperand(), range.getRightOperand()),
                                Comparator.comparingInt(CLASS_RANKER))
                     .thenComparing(RRangeExpression::getLeftOperand, (PsiElement a1, PsiElement a2) -> {
                       return Comparator.nullsFirst(VALUE_COMPARATOR).compare(a1, a2);
                     });
  }

  private static @NotNull RAssocList createSortedAssocList(@NotNull RAssocList assocList) {
    // Insertion order is kept, so the slices stay contiguous and the last one ends where the
    // closing text begins.
    Map<RAssoc, TextRange> assocTextRangeMap = new LinkedHashMap<>();

    // Offsets are relative to the list's own text; each pair's slice runs from the end of the
    // previous slice through its trailing comma and any end-of-line comment, so leading whitespace
    // and line breaks move with the pair.
    int startOffset = 1; // after opening curly brace
    for (RAssoc assoc : assocList.getAssocElements()) {
      // Uses the comma after the pair when one is found, otherwise the pair itself.
      PsiElement elementToProcess = ObjectUtils.coalesce(PsiTreeUtil.findSiblingForward(assoc, tCOMMA, true, null), assoc);
      elementToProcess = ObjectUtils.coalesce(RubyCommentsUtil.getEndOfLineComment(elementToProcess), elementToProcess);

      int endOffset = elementToProcess.getTextRangeInParent().getEndOffset();

      assocTextRangeMap.put(assoc, TextRange.create(startOffset, endOffset));
      startOffset = endOffset;
    }

    String originalText = assocList.getText();
    StringBuilder newAssocListText = new StringBuilder("{");

    for (Map.Entry<RAssoc, TextRange> entry : ContainerUtil.sorted(assocTextRangeMap.entrySet(), Map.Entry.comparingByKey(ASSOC_COMPARATOR))) {
      RAssoc assoc = entry.getKey();
      TextRange textRange = entry.getValue();

      // The slice is split at the pair's end so that a pair with no following comma, normally the
      // last one, gets one inserted right after it.
      int commaOffset = assoc.getTextRangeInParent().getEndOffset();

      newAssocListText
        .append(TextRange.create(textRange.getStartOffset(), commaOffset).substring(originalText))
        .append(PsiUtilCore.getElementType(PsiTreeUtil.skipWhitespacesAndCommentsForward(assoc)) != tCOMMA ? "," : "")
        .append(TextRange.create(commaOffset, textRange.getEndOffset()).substring(originalText));
    }

    // startOffset now equals the end of the final slice.
    newAssocListText.append(originalText.substring(startOffset)); // Closing curly brace and whatever preceded it

    // The cast assumes the rebuilt text parses back into an assoc list.
    RAssocList newAssocList = (RAssocList)RubyElementFactoryCore.createElementFromText(assocList, newAssocListText.toString());

    // Drop the trailing comma if the original list had none
    if (PsiUtilCore.getElementType(PsiTreeUtil.skipWhitespacesAndCommentsBackward(assocList.getLastChild())) != tCOMMA) {
      // Every moved pair ended with a comma, so the last one is removed; e.g. "{b: 1, a: 2}" is
      // rebuilt as "{ a: 2,b: 1,}" and becomes "{ a: 2,b: 1}".
      PsiElement lastComma = PsiTreeUtil.findSiblingBackward(newAssocList.getLastChild(), tCOMMA, null);
      if (lastComma != null) {
        lastComma.delete();
      }
    }

    return newAssocList;
  }

  private static boolean isSortable(@NotNull RAssoc assoc) {
    // A key that is an RIdentifier makes the whole hash ineligible.
    return !ContainerUtil.or(Holder.EXCLUDED_CLASSES, clazz -> clazz.isInstance(assoc.getKey()));
  }

  private static @Nullable RAssocList getParentAssocList(@NotNull PsiElement element) {
    // When the element lies inside a pair's key, the list holding that pair is used; otherwise
    // only an element whose direct parent is the list (such as a brace or comma) qualifies, and
    // anything else yields null.
    RAssoc assoc = PsiTreeUtil.getParentOfType(element, RAssoc.class);
    if (assoc != null && PsiTreeUtil.isAncestor(assoc.getKey(), element, false)) {
      return RAssocListNavigator.getByAssoc(assoc);
    }
    else {
      return ObjectUtils.tryCast(element.getParent(), RAssocList.class);
    }
  }

  /**
   * Keeping the list in a nested class means it is built only when isSortable first touches it.
   */
  private static class Holder {
    private static final List<Class<?>> EXCLUDED_CLASSES = List.of(RIdentifier.class);
  }
}
