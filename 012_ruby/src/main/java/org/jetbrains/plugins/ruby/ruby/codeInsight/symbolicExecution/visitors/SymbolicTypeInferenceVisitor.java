/*
 * Infers an RType for a symbolic expression. computeType uses a type stored in the expression's
 * TypeAttribute when there is one; otherwise it dispatches on the node kind. The visitor never
 * recurses into operands itself: each operand or component is typed through the caller's getType
 * callback, so the caller controls recursion and any caching. Node kinds without a rule yield
 * REmptyType.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.openapi.project.Project;
import com.intellij.util.NotNullFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.TypeAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BinarySymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.NegationSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpressionVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public final class SymbolicTypeInferenceVisitor extends SymbolicExpressionVisitor<RType> {
  @NotNull
  private final NotNullFunction<SymbolicExpression, RType> myGetType;
  @NotNull
  private final Project myProject;
  @NotNull
  private final SymbolicExpressionProvider mySymbolicExpressionProvider;

  private SymbolicTypeInferenceVisitor(
      @NotNull NotNullFunction<SymbolicExpression, RType> getType,
      @NotNull SymbolicExpressionProvider symbolicExpressionProvider) {
    myGetType = getType;
    myProject = symbolicExpressionProvider.getProject();
    mySymbolicExpressionProvider = symbolicExpressionProvider;
  }

  @NotNull
  @Override
  public RType visitSymbolicExpression(@NotNull SymbolicExpression symbolicExpression) {
    // Leaves and any other node kind without a rule are typed as the empty type.
    return REmptyType.INSTANCE;
  }

  @NotNull
  @Override
  public RType visitNegationSymbolicExpression(@NotNull NegationSymbolicExpression negationSymbolicExpression) {
    final RType operandType = myGetType.fun(negationSymbolicExpression.getOperand());
    return RTypeUtil.notType(myProject, operandType);
  }

  @NotNull
  @Override
  public RType visitBinarySymbolicExpression(@NotNull BinarySymbolicExpression binarySymbolicExpression) {
    switch (binarySymbolicExpression.getOperationKind()) {
      case BOOLEAN_AND: {
        // For a && b the result is typed as b alone; the left operand's type is not consulted.
        return myGetType.fun(binarySymbolicExpression.getRightOperand());
      }
      case BOOLEAN_OR:
      case SELF_ASSIGNMENT: {
        final RType typeOfLeftOperand = myGetType.fun(binarySymbolicExpression.getLeftOperand());
        final RType typeOfRightOperand = myGetType.fun(binarySymbolicExpression.getRightOperand());
        // For a || b and for a self-assignment, the node's type is the union of the types of both
        // operands.
        return RTypeUtil.union(typeOfLeftOperand, typeOfRightOperand);
      }
      default: {
        // Every other operation kind yields the empty type.
        return REmptyType.INSTANCE;
      }
    }
  }

  @NotNull
  @Override
  public RType visitMergedSymbolicExpression(@NotNull MergedSymbolicExpression mergedSymbolicExpression) {
    // The component types are folded pairwise: with types A and B, a merge marked as migrated
    // gives intersect(A, B) and any other merge gives union(A, B); a single component yields its
    // own type, and no components yield the empty type.
    return mergedSymbolicExpression.getComponents().stream()
        .map(myGetType::fun)
        .reduce(mySymbolicExpressionProvider.isMigratedSymbolicExpression(mergedSymbolicExpression)
                ? RTypeUtil::intersect : RTypeUtil::union)
        .orElse(REmptyType.INSTANCE);
  }

  @NotNull
  public static RType computeType(
      @NotNull SymbolicExpression symbolicExpression,
      @NotNull NotNullFunction<SymbolicExpression, RType> getType,
      @NotNull SymbolicExpressionProvider symbolicExpressionProvider) {
    // A stored type takes precedence over inference and is resolved against the provider's project
    // and invocation point; the visitor runs only when the attribute is absent.
    final SerializableType type = symbolicExpression.getAttributeValue(TypeAttribute.INSTANCE);
    if (type != null) {
      return type.resolve(symbolicExpressionProvider.getProject(), symbolicExpressionProvider.getInvocationPoint());
    }
    return symbolicExpression.accept(new SymbolicTypeInferenceVisitor(getType, symbolicExpressionProvider));
  }
}
