/*
 * Narrows what local variables can be nil from one branch condition. processCondition creates a
 * visitor holding the truth value the condition has on that branch and dispatches the condition
 * element. The visit methods recognise nil comparisons, negation, bare identifiers, case/when
 * constant lists, method calls on a receiver, is_a? calls, assignments, grouping and compound
 * statements. Each recognised check ends in overrideSymbolicVariable, which reads the variable's
 * current symbolic value from the context's local memory, lets NilAnalysisUtil supply a
 * replacement, and records that replacement's nil state in the caller's map. Because negation
 * flips myResult in place, a visitor serves a single condition.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.codeInsight.controlflow.ConditionalInstruction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RCaseStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/**
 * Visitor that analyses a condition and overrides the symbolic variables it checks against nil
 * with new symbolic expressions, recording in the can-be-nil map whether each of them can be nil.
 */
public class NilAnalysisConditionVisitor extends RubyElementVisitor {
  /**
   * Truth value the condition is assumed to have on the analysed branch; visitRBoolNegExpression
   * inverts it before descending, so nested checks see the inverted assumption.
   */
  boolean myResult;

  @NotNull
  final SymbolicExpressionProvider myProvider;

  @NotNull
  final SymbolicExecutionContext myContext;

  /**
   * Owned by the caller and written in place: each recognised check puts the replacement
   * expression with YES or NO.
   */
  @NotNull
  final Map<SymbolicExpression, ThreeState> myCanBeNilMap;

  public NilAnalysisConditionVisitor(boolean result,
                                     @NotNull SymbolicExpressionProvider provider,
                                     @NotNull SymbolicExecutionContext context,
                                     @NotNull Map<SymbolicExpression, ThreeState> canBeNilMap) {
    myResult = result;
    myProvider = provider;
    myContext = context;
    myCanBeNilMap = canBeNilMap;
  }

  /**
   * An RCondition wrapper goes straight to visitRCondition, which unwraps it; every other element
   * is dispatched through accept.
   */
  public static void processCondition(@NotNull ConditionalInstruction condition,
                                      @NotNull SymbolicExpressionProvider provider,
                                      @NotNull SymbolicExecutionContext context,
                                      @NotNull Map<SymbolicExpression, ThreeState> canBeNilMap) {
    NilAnalysisConditionVisitor visitor = new NilAnalysisConditionVisitor(condition.getResult(), provider, context, canBeNilMap);
    final PsiElement element = condition.getCondition();
    if (element instanceof RCondition) {
      visitor.visitRCondition((RCondition)element);
    } else {
      element.accept(visitor);
    }
  }

  /**
   * A variable with no recorded entry counts as UNSURE, so callers never see null.
   */
  public ThreeState getCanBeNil(@NotNull SymbolicExpression expression) {
    ThreeState canBeNil = myCanBeNilMap.get(expression);
    return canBeNil != null ? canBeNil : ThreeState.UNSURE;
  }

  public void visitRCondition(@NotNull final RCondition rCondition) {
    rCondition.getFirstChild().accept(this);
  }

  /**
   * Only == and != with exactly one nil operand narrow anything. For x == nil on the true branch,
   * true ^ false = true records YES; for x != nil on the true branch, true ^ true = false records
   * NO. Comparisons of nil with nil, or with no nil side, are ignored.
   */
  public void visitRBinaryExpression(@NotNull final RBinaryExpression rBinaryExpression) {
    final IElementType operationType = rBinaryExpression.getOperationType();
    if (operationType != RubyTokenTypes.tNEQ && operationType != RubyTokenTypesCore.tEQ) return;

    final RPsiElement leftOperand = rBinaryExpression.getLeftOperand();
    final RPsiElement rightOperand = rBinaryExpression.getRightOperand();
    // Incomplete expressions with a missing operand are skipped.
    if (leftOperand == null || rightOperand == null) return;

    final boolean leftIsNil = RubyPsiUtil.isNil(leftOperand);
    final boolean rightIsNil = RubyPsiUtil.isNil(rightOperand);
    if (leftIsNil && !rightIsNil) {
      overrideSymbolicVariable(rightOperand, ThreeState.fromBoolean(myResult ^ (operationType == RubyTokenTypes.tNEQ))); // 'xor' here.
    } else if (!leftIsNil && rightIsNil) {
      overrideSymbolicVariable(leftOperand, ThreeState.fromBoolean(myResult ^ (operationType == RubyTokenTypes.tNEQ))); // 'xor' here.
    }
  }

  public void visitRBoolNegExpression(@NotNull RBoolNegExpression rBoolNegExpression) {
    myResult = !myResult;
    rBoolNegExpression.getLastChild().accept(this);
  }

  /**
   * A bare variable that is truthy cannot be nil; on the false branch it may be false or nil, so
   * nothing is recorded.
   */
  @Override
  public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
    if (myResult) {
      overrideSymbolicVariable(rIdentifier, ThreeState.NO);
    }
  }

  @Override
  public void visitRListOfExpressions(@NotNull RListOfExpressions expressions) {
    // Only the branch where the when clause matched gives information.
    if (!myResult) return;

    RCaseStatement caseStatement = RCaseStatementNavigator.getByWhenCondition(expressions);
    if (caseStatement == null) return;
    RPsiElement expression = caseStatement.getExpression();
    if (expression == null) return;

    Project project = expressions.getProject();
    // For case x when Foo, Bar, the case subject is marked non-nil only when every listed item is
    // a non-nil constant.
    if (ContainerUtil.and(expressions.getElements(), child -> isNonNilConstant(project, child))) {
      overrideSymbolicVariable(expression, ThreeState.NO);
    }
  }

  @Override
  public void visitRReference(@NotNull final RReference rReference) {
    // Calls without a receiver have no variable to narrow.
    if (rReference.getReceiver() == null) return;

    // If x&.foo is falsy, x may have been nil, so the false branch of a safe-navigation call
    // learns nothing.
    if (rReference instanceof RDotReference && ((RDotReference)rReference).isSafeNavigation() && !myResult) {
      return;
    }

    final String command = rReference.getCommand();

    // nil? ties the receiver's nil state directly to the branch outcome. blank? being false, or
    // present? being true, implies non-nil. Any other method that NilClass does not define implies
    // a non-nil receiver on both branches, because the call was reached.
    if ("nil?".equals(command)) {
      overrideSymbolicVariable(rReference.getReceiver(), ThreeState.fromBoolean(myResult));
    } else if ("blank?".equals(command)) {
      if (!myResult) {
        overrideSymbolicVariable(rReference.getReceiver(), ThreeState.NO);
      }
    } else if ("present?".equals(command)) {
      if (myResult) {
        overrideSymbolicVariable(rReference.getReceiver(), ThreeState.NO);
      }
    } else if (!NilAnalysisUtil.isClassMethod(rReference.getProject(), "NilClass", command)) {
      overrideSymbolicVariable(rReference.getReceiver(), ThreeState.NO);
    }
  }

  @Override
  public void visitRCall(@NotNull final RCall rCall) {
    PsiElement psiCommand = rCall.getPsiCommand();
    if (!(psiCommand instanceof RDotReference)) {
      return;
    }

    final String command = ((RDotReference)psiCommand).getCommand();
    if (!"is_a?".equals(command)) return;

    final List<RPsiElement> arguments = rCall.getArguments();
    if (arguments.size() != 1) return;

    final RPsiElement receiver = rCall.getReceiver();
    if (receiver == null || receiver.getName() == null) return;
    final SymbolicExpression receiverExpression = myContext.getLocalMemory().readLocalValue(receiver.getName());
    if (getCanBeNil(receiverExpression) == ThreeState.NO) {
      return;
    }
    if (RTypeUtilCore.isNotEmpty(getType(arguments.get(0))) && myResult) {
      overrideSymbolicVariable(receiver, ThreeState.NO);
    }
  }

  /**
   * For if x = foo, the assigned variable holds the condition's value, so the target is analysed
   * as the condition.
   */
  public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignmentExpression) {
    assignmentExpression.getObject().accept(this);
  }

  public void visitRSelfAssignmentExpression(@NotNull RSelfAssignmentExpression selfAssignmentExpression) {
    visitRAssignmentExpression(selfAssignmentExpression);
  }

  public void visitGroupedExpression(@NotNull RGroupedExpression groupedExpression) {
    RPsiElement expression = groupedExpression.getExpression();
    if (expression != null) {
      expression.accept(this);
    }
  }

  /**
   * A compound statement's value is its last statement, so only that one is analysed; an empty
   * body is ignored.
   */
  public void visitRCompoundStatement(@NotNull RCompoundStatement rCompoundStatement) {
    List<RPsiElement> statements = rCompoundStatement.getStatements();
    if (!statements.isEmpty()) {
      statements.get(statements.size() - 1).accept(this);
    }
  }

  private void overrideSymbolicVariable(@NotNull RPsiElement element, @NotNull ThreeState newValue) {
    // Unnamed elements cannot be looked up in local memory. When NilAnalysisUtil returns no
    // replacement, nothing is recorded.
    if (element.getName() == null) return;

    final SymbolicExpression prevExpression = myContext.getLocalMemory().readLocalValue(element.getName());
    final SymbolicExpression expression = NilAnalysisUtil.assignNewSymbolicExpressionIfNil(myProvider, myContext, element, prevExpression);

    if (expression != null) {
      myCanBeNilMap.put(expression, newValue);
    }
  }

  /**
   * Resolves the element's symbolic expression and reads its type through the context's
   * TypeInferenceComponent.
   */
  @NotNull
  private RType getType(@NotNull RPsiElement element) {
    return myProvider.getSymbolicExpression(element, myContext)
      .getType((SymbolicExpressionTypeHolder)myContext.getComponent(TypeInferenceComponent.class));
  }

  /**
   * Only constants and Foo::Bar references qualify. If the NilClass singleton type cannot be
   * built, the constant is assumed non-nil; otherwise it counts as non-nil unless its inferred
   * type equals that type.
   */
  private boolean isNonNilConstant(@NotNull Project project, @NotNull RPsiElement element) {
    if (!(element instanceof RConstant) && !(element instanceof RColonReference)) {
      return false;
    }
    RType type = RTypeFactory.createSingletonTypeByFqn(project, "NilClass", element);
    //require type information, or assume that Foo::NotNil is not null
    return RTypeUtilCore.isNullOrEmpty(type) || !getType(element).equals(type);
  }

}
