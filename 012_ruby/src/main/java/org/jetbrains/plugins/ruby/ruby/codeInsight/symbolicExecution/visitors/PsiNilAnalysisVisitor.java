/*
 * Decides whether a single PSI element can evaluate to nil. getCanBeNil runs a fresh visitor and
 * returns its result. Elements of the NOT_NIL_ELEMENTS classes are NO outright. Other Ruby
 * elements and their sub-expressions are passed to the caller-supplied function, and ternaries and
 * self-assignments combine the states it returns. The visitor decides one level and leaves deeper
 * evaluation to that function.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ThreeState;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolMatchingExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBracedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RTernaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/**
 * Visitor that computes whether a PSI element can be nil, as a <tt>ThreeState</tt>;
 * <tt>NO</tt> means the element is never nil.
 */
public final class PsiNilAnalysisVisitor extends RubyElementVisitor {
  /**
   * Remains UNSURE when no visit method assigns it, for example for a non-Ruby element or a
   * grouped expression with no inner expression.
   */
  private ThreeState myResult = ThreeState.UNSURE;

  @NotNull
  private final Function<? super RPsiElement, ThreeState> myCanBeNilComputer;

  private PsiNilAnalysisVisitor(@NotNull Function<? super RPsiElement, ThreeState> canBeNilComputer) {
    myCanBeNilComputer = canBeNilComputer;
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    // The fixed not-nil classes are checked before the caller's function, so they win even if the
    // function would answer differently.
    if (NOT_NIL_ELEMENTS.stream().anyMatch(clazz -> clazz.isInstance(element))) {
      myResult = ThreeState.NO;
    } else if (element instanceof RPsiElement) {
      myResult = myCanBeNilComputer.apply((RPsiElement)element);
    }
  }

  /**
   * Parentheses do not change the value, so the inner expression's state is used.
   */
  public void visitGroupedExpression(@NotNull RGroupedExpression groupedExpression) {
    final RPsiElement expression = groupedExpression.getExpression();
    if (expression != null) {
      myResult = myCanBeNilComputer.apply(expression);
    }
  }

  @Override
  public void visitRBoolMatchingExpression(@NotNull RBoolMatchingExpression expression) {
    // The =~ operator can yield nil and is delegated to the function for the whole expression; any
    // other matching operator is treated as never nil.
    myResult = (expression.getOperationType() == RubyTokenTypes.tMATCH) ? myCanBeNilComputer.apply(expression) : ThreeState.NO;
  }

  /**
   * The states of both branches are merged when both are present; otherwise the present branch is consulted.
   */
  public void visitRTernaryExpression(@NotNull RTernaryExpression ternaryExpression) {
    final RPsiElement trueCommand = ternaryExpression.getTrueCommand();
    final RPsiElement falseCommand = ternaryExpression.getFalseCommand();

    if (trueCommand != null) {
      myResult = myCanBeNilComputer.apply(trueCommand);
      if (falseCommand != null) {
        myResult = NilAnalysisUtil.mergeCanBeNil(myResult, myCanBeNilComputer.apply(falseCommand));
      }
    }
    else if (falseCommand != null) {
      myResult = myCanBeNilComputer.apply(falseCommand);
    }
  }

  /**
   * An assignment evaluates to its assigned value. Without a value, the result stays UNSURE.
   */
  public void visitRAssignmentExpression(@NotNull RAssignmentExpression assignmentExpression) {
    if (assignmentExpression.getValue() != null) {
      myResult = myCanBeNilComputer.apply(assignmentExpression.getValue());
    }
  }

  /**
   * Starts from the target's state. With &&=, that state is merged with the value's. With ||=, the
   * result is NO if either side is NO, YES only if both are YES, and otherwise UNSURE; for
   * example, target YES and value NO give NO. Other operators keep the target's state.
   */
  public void visitRSelfAssignmentExpression(RSelfAssignmentExpression selfAssignmentExpression) {
    myResult = myCanBeNilComputer.apply(selfAssignmentExpression.getObject());
    if (selfAssignmentExpression.getValue() != null) {
      IElementType op = selfAssignmentExpression.getOperationType();
      if (op == RubyTokenTypes.tAND_OP_ASGN) {
        myResult = NilAnalysisUtil.mergeCanBeNil(myResult, myCanBeNilComputer.apply(selfAssignmentExpression.getValue()));
      }
      else if (op == RubyTokenTypes.tOR_OP_ASGN) {
        ThreeState anotherValue = myCanBeNilComputer.apply(selfAssignmentExpression.getValue());
        if (myResult == ThreeState.NO || anotherValue == ThreeState.NO) {
          myResult = ThreeState.NO;
        }
        else if (myResult == ThreeState.YES && anotherValue == ThreeState.YES) {
          myResult = ThreeState.YES;
        }
        else {
          myResult = ThreeState.UNSURE;
        }
      }
    }
  }

  /**
   * A new visitor is created per call, because myResult accumulates state during the visit.
   */
  public static ThreeState getCanBeNil(@NotNull PsiElement element,
                                       @NotNull Function<? super RPsiElement, ThreeState> canBeNilComputer) {
    PsiNilAnalysisVisitor visitor = new PsiNilAnalysisVisitor(canBeNilComputer);
    element.accept(visitor);
    return visitor.myResult;
  }

  /**
   * Element classes whose evaluation is treated as never producing nil.
   */
  private static final List<Class<?>> NOT_NIL_ELEMENTS = Arrays.<Class<?>>asList(
    RLiteral.class,
    RBracedExpression.class,
    RSymbol.class,
    RBoolNegExpression.class,
    RLambda.class,
    RModule.class,
    RClass.class
  );
}
