/*
 * Tracks, for each symbolic expression, the string values it may hold while symbolic execution
 * walks a control flow. For each instruction, fun evaluates the element from the values already
 * recorded for its operands and stores the result under the element's expression. Branches get
 * their own map through copy; where paths meet, join unions the two maps key by key, and
 * processNewMergedSymbolicExpressions records a union for each newly merged expression. Lookups
 * fall back to merged components and to elements of destructured arrays when no entry exists.
 * Every copy shares the expression provider, while each instance owns its value map.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.DestructedInAssignmentSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.InvalidStringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueArray;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueHash;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

/**
 * The string values of the symbolic expressions met so far: literals and symbols, interpolated strings whose parts
 * are known, concatenations with {@code +}, array and hash literals, and the union of the values merged where paths
 * meet.
 */
public class ConstantStringInferenceComponent implements SymbolicContextComponent {
  /**
   * Maps elements to their symbolic expressions; passed on unchanged to every copy and join.
   */
  private final @NotNull SymbolicExpressionProvider mySymbolicExpressionProvider;
  /**
   * Mutable per instance; fun and processNewMergedSymbolicExpressions write into it, so copies
   * must not share it.
   */
  private final @NotNull Map<SymbolicExpression, StringValue> myValues;

  public ConstantStringInferenceComponent(@NotNull SymbolicExpressionProvider symbolicExpressionProvider) {
    this(symbolicExpressionProvider, new HashMap<>());
  }

  private ConstantStringInferenceComponent(@NotNull SymbolicExpressionProvider symbolicExpressionProvider,
                                           @NotNull Map<SymbolicExpression, StringValue> values) {
    mySymbolicExpressionProvider = symbolicExpressionProvider;
    myValues = values;
  }

  /** The value found for the expression, or null when none is known. */
  public @Nullable StringValue getStringRepresentation(@Nullable SymbolicExpression expression) {
    if (expression == null) return null;
    StringValue value = myValues.get(expression);
    // A recorded entry wins over any derived value.
    if (value != null) return value;
    // With no entry, a merged expression is known only if every component is known; a single
    // unknown component makes the whole merge unknown.
    if (expression instanceof MergedSymbolicExpression merged) {
      List<StringValue> values = new ArrayList<>();
      for (SymbolicExpression component : merged.getComponents()) {
        StringValue componentValue = getStringRepresentation(component);
        if (componentValue == null) return null;
        values.add(componentValue);
      }
      return StringValueUtil.createStringValueUnion(values);
    }
    // Target of a multiple assignment: with a, b = ['x', 'y'] and index 1, the right side's array
    // value gives 'y'; an index outside the list gives null.
    if (expression instanceof DestructedInAssignmentSymbolicExpression destructed &&
        getStringRepresentation(destructed.getRhs()) instanceof StringValueArray array &&
        destructed.getLhsIndex() >= 0 && destructed.getLhsIndex() < array.getStringValueList().size()) {
      return array.getStringValueList().get(destructed.getLhsIndex());
    }
    return null;
  }

  @Override
  public SymbolicContextComponent copy() {
    // Copies the map so that one branch's additions do not leak into the other branch.
    return new ConstantStringInferenceComponent(mySymbolicExpressionProvider, new HashMap<>(myValues));
  }

  @Override
  public SymbolicContextComponent join(SymbolicContextComponent another) {
    // A key on one side only keeps that value; for a key on both sides, equal values stay as one,
    // and differing ones such as 'a' and 'b' become their union.
    Map<SymbolicExpression, StringValue> values = new HashMap<>(myValues);
    ((ConstantStringInferenceComponent)another).myValues.forEach(
      (expression, value) -> values.merge(expression, value, (a, b) -> a.equals(b) ? a : StringValueUtil.createStringValueUnion(List.of(a, b))));
    return new ConstantStringInferenceComponent(mySymbolicExpressionProvider, values);
  }

  @Override
  public void processNewMergedSymbolicExpressions(SymbolicContextComponent left,
                                                  SymbolicContextComponent right,
                                                  Collection<MergedSymbolicExpressionInfo> infoList) {
    for (MergedSymbolicExpressionInfo info : infoList) {
      StringValue leftValue = ((ConstantStringInferenceComponent)left).getStringRepresentation(info.getLeft());
      StringValue rightValue = ((ConstantStringInferenceComponent)right).getStringRepresentation(info.getRight());
      // The joint expression is recorded only when both sides are known; otherwise it gets no
      // entry.
      if (leftValue != null && rightValue != null) {
        myValues.put(info.getJoint(), StringValueUtil.createStringValueUnion(List.of(leftValue, rightValue)));
      }
    }
  }

  @Override
  public void fun(SymbolicExecutionContext context, SymbolicExpressionProvider symbolicExpressionProvider, Instruction instruction) {
    // Only Ruby PSI elements are evaluated; an instruction with any other element, or none, leaves
    // the map as it is.
    if (!(instruction.getElement() instanceof RPsiElement element)) return;
    SymbolicExpression expression = mySymbolicExpressionProvider.getSymbolicExpression(element, context);
    // An expression already known, directly or through merges, is not evaluated again, so an
    // existing value is never replaced.
    if (getStringRepresentation(expression) != null) return;
    // Operands are looked up, not recomputed, so they count as known only if earlier instructions
    // recorded them.
    StringValue value = evaluate(element, context);
    // Unsupported or unknown elements give null and get no entry.
    if (value != null) {
      myValues.put(expression, value);
    }
  }

  private @Nullable StringValue evaluate(@NotNull RPsiElement element, @NotNull SymbolicExecutionContext context) {
    // A symbol whose content is a string literal is evaluated like that string; any other symbol
    // uses its value as a constant.
    if (element instanceof RSymbol symbol) {
      return symbol.getContent() instanceof RStringLiteral literal ? evaluateString(literal, context)
                                                                    : StringValueUtil.createConstantStringValue(symbol.getValue());
    }
    if (element instanceof RStringLiteral literal) {
      return evaluateString(literal, context);
    }
    if (element instanceof RArray array) {
      // Each element keeps its place, with unknown ones as the invalid value, so indices still
      // line up for destructuring.
      List<StringValue> values = new ArrayList<>();
      for (RPsiElement item : array.getElements()) {
        values.add(valueOf(item, context));
      }
      return new StringValueArray(values);
    }
    if (element instanceof RAssocList assocList) {
      Map<StringValue, StringValue> values = new LinkedHashMap<>();
      for (RAssoc assoc : assocList.getAssocElements()) {
        RPsiElement key = assoc.getKey();
        // Label-style keys take their text as a constant, while other keys are evaluated like
        // values; pairs keep their source order.
        StringValue keyValue = key instanceof RAssocKey ? StringValueUtil.createConstantStringValue(RubyPsiUtilCore.getElementText(key))
                                                        : valueOf(key, context);
        values.put(keyValue, valueOf(assoc.getValue(), context));
      }
      return new StringValueHash(values);
    }
    // Among binary expressions, only + concatenation is evaluated.
    if (element instanceof RBinaryExpression binary && binary.getOperationType() == RubyTokenTypes.tPLUS) {
      return concat(valueOf(binary.getLeftOperand(), context), valueOf(binary.getRightOperand(), context));
    }
    return null;
  }

  /** A string literal's content, with each interpolated part replaced by its known value. */
  private @Nullable StringValue evaluateString(@NotNull RStringLiteral literal, @NotNull SymbolicExecutionContext context) {
    if (!literal.hasExpressionSubstitutions()) {
      return StringValueUtil.createConstantStringValue(literal.getContentValue());
    }
    // Parts are joined left to right, starting from an empty string: for "a#{x}b" with x known as
    // 'one' or 'two', the result is 'aoneb' or 'atwob'.
    StringValue result = StringValueUtil.createConstantStringValue("");
    for (PsiElement part : literal.getPsiContent()) {
      StringValue partValue = part instanceof RExpressionSubstitution substitution
                              ? valueOf(substitution.getCompoundStatement(), context)
                              : StringValueUtil.createConstantStringValue(part.getText());
      result = concat(result, partValue);
      // Stops at the first part that concat cannot join.
      if (result == null) return null;
    }
    return result;
  }

  private @NotNull StringValue valueOf(@Nullable RPsiElement element, @NotNull SymbolicExecutionContext context) {
    // A missing element and an unknown expression both become the invalid value instead of null,
    // so callers always get a value to combine.
    if (element == null) return InvalidStringValue.INSTANCE;
    StringValue value = getStringRepresentation(mySymbolicExpressionProvider.getSymbolicExpression(element, context));
    return value != null ? value : InvalidStringValue.INSTANCE;
  }

  /**
   * Every string of the left value followed by every string of the right one; two arrays give the array of both
   * element lists; null when a side is not made of known strings.
   */
  static @Nullable StringValue concat(@NotNull StringValue left, @NotNull StringValue right) {
    // Two arrays, such as one of one element and one of two, give a single array of three elements
    // in that order.
    if (left instanceof StringValueArray leftArray && right instanceof StringValueArray rightArray) {
      List<StringValue> values = new ArrayList<>(leftArray.getStringValueList());
      values.addAll(rightArray.getStringValueList());
      return new StringValueArray(values);
    }
    // An array or hash next to anything but another array, or a side with no strings, cannot be
    // joined.
    if (left instanceof StringValueArray || right instanceof StringValueArray ||
        left instanceof StringValueHash || right instanceof StringValueHash ||
        left.getNumberOfStrings() == 0 || right.getNumberOfStrings() == 0) {
      return null;
    }
    // Cross product of both sides: left 'a' or 'b' with right 'c' gives 'ac' or 'bc'; the counts
    // multiply, so two by three options yield six.
    List<StringValue> values = new ArrayList<>();
    for (String l : left.getAllStrings()) {
      for (String r : right.getAllStrings()) {
        values.add(StringValueUtil.createConstantStringValue(l + r));
      }
    }
    return StringValueUtil.createStringValueUnion(values);
  }
}
