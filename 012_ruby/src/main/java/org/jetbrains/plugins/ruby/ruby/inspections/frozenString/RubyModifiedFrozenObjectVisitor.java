/*
 * Reports Ruby code that changes an object whose inferred type is frozen. Three kinds of edits are
 * checked: an indexed assignment such as `a[0] = 1`, a `<<` append, and a call to a bang method
 * such as `s.upcase!`. Each check resolves the frozen type through `getFrozenType` and then
 * reports through `registerFreezeError`. That method picks a stronger highlight for chilled values
 * at language levels above 3.3.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.frozenString;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RFrozenType;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RShiftExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

final class RubyModifiedFrozenObjectVisitor extends RubyInspectionVisitor {
  /**
   * Type names that `<<` changes in place; a `<<` on a frozen value of any other named type is not
   * reported.
   */
  private static final Set<String> SHIFT_MODIFIABLE_TYPES = Set.of("Array", "Set", "String");

  RubyModifiedFrozenObjectVisitor(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  public void visitRArrayIndexing(@NotNull RArrayIndexing arrayIndexing) {
    // The assignment is non-null only when this indexing is the left side, so a read like `x =
    // a[0]` is skipped even if `a` is frozen.
    RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(arrayIndexing);
    RFrozenType receiverType = getFrozenType(arrayIndexing.getReceiver());
    if (assignment != null && receiverType != null) {
      // The problem is placed on the receiver (`a` in `a[0] = 1`), or on the whole indexing
      // expression when there is no receiver.
      registerFreezeError(ObjectUtils.coalesce(arrayIndexing.getReceiver(), arrayIndexing), receiverType);
    }
  }

  public void visitRBinaryExpression(@NotNull RBinaryExpression binaryExpression) {
    if (binaryExpression instanceof RShiftExpressionImpl) {
      // Only left shift counts; a right shift on a frozen operand is never reported.
      if (binaryExpression.getOperationType() == RubyTokenTypes.tLSHFT) {
        RPsiElement operand = binaryExpression.getLeftOperand();
        RFrozenType receiverType = getFrozenType(operand);
        // Both a frozen type and a type that `<<` changes are required. For example,
        // `frozen_string << "x"` is reported, but a shift on a frozen Integer is not.
        if (receiverType != null && isShiftModifiableType(receiverType)) {
          registerFreezeError(operand, receiverType);
        }
      }
    }
  }

  @Override
  public void visitRDotReference(@NotNull RDotReference reference) {
    // A non-null type here means the call is a bang method on a frozen receiver.
    RFrozenType receiverType = getReceiverFrozenType(reference);
    if (receiverType != null) {
      registerFreezeError(ObjectUtils.coalesce(reference.getReceiver(), reference), receiverType);
    }
  }

  private static @Nullable RFrozenType getFrozenType(@Nullable RPsiElement element) {
    // The type covering the element must itself be an `RFrozenType`; any other type, or a null
    // element, gives null.
    return RTypeUtil.getCoveringExpressionType(element) instanceof RFrozenType frozenType ? frozenType : null;
  }

  private static @Nullable RFrozenType getReceiverFrozenType(@NotNull RReference call) {
    RPsiElement receiver = call.getReceiver();
    if (receiver == null) {
      return null;
    }

    // An interpolated string literal at a language level newer than 2.7 is never taken as a frozen
    // receiver, so `"#{x}".upcase!` is not reported there.
    if (receiver instanceof RStringLiteral stringLiteral &&
        stringLiteral.hasExpressionSubstitutions() &&
        LanguageLevel.RUBY27.isLessThan(stringLiteral.getLanguageLevel())) {
      return null;
    }

    RPsiElement callValue = call.getValue();
    if (callValue == null) {
      return null;
    }

    // Only method names whose text ends in `!` count as changes: `s.upcase!` is checked, while
    // `s.upcase` returns null.
    return callValue.getText().endsWith("!") ? getFrozenType(receiver) : null;
  }

  private static boolean isShiftModifiableType(@NotNull RType type) {
    // Frozen status is removed first, so the checks below look at the underlying type, such as
    // String, and not at the frozen wrapper.
    RType originalType = RFrozenType.clearFrozenStatus(type);
    if (originalType instanceof RSymbolType symbolType) {
      Symbol symbol = symbolType.getSymbol();
      // A named type must have a non-null name listed in `SHIFT_MODIFIABLE_TYPES`; any collection
      // type is accepted whatever its name.
      return symbol.getName() != null && SHIFT_MODIFIABLE_TYPES.contains(symbol.getName());
    }
    return originalType instanceof RCollectionType;
  }

  private void registerFreezeError(@NotNull PsiElement element, @NotNull RFrozenType type) {
    LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(element);
    // A chilled value at a level above 3.3 gets the WARNING highlight, and an unknown level counts
    // as the latest. Every other case, including chilled values at 3.3 or below, uses the default
    // `registerProblem` form.
    if (type.isChilled() && LanguageLevel.RUBY33.isLessThan(ObjectUtils.coalesce(languageLevel, LanguageLevel.latest()))) {
      registerProblem(element, RBundle.message("inspection.modified.object.problem.name"), ProblemHighlightType.WARNING);
    }
    else {
      registerProblem(element, RBundle.message("inspection.modified.object.problem.name"));
    }
  }
}
