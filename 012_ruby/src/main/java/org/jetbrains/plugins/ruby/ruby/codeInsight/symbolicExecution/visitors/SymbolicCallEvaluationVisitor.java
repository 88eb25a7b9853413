/*
 * Rewrites a symbolic expression tree by replacing every reachable SymbolicCall with the result of
 * a caller-supplied evaluation function, rebuilding each merged, negation and binary node above it
 * through the provider. Other leaf kinds are returned as they are. A chain of calls on calls is
 * evaluated from the innermost receiver outward, and each link receives the previous link's result
 * as its receiver. Results are memoized per visitor instance, so a node shared by several parents
 * is rewritten once and every parent gets the same new node. Callers go through the static
 * evaluate entry point, which creates a fresh visitor each time.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.visitors;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.util.NotNullFunction;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BinarySymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.BinarySymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.MergedSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.NegationSymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.NegationSymbolicExpressionImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpressionVisitor;

public final class SymbolicCallEvaluationVisitor extends SymbolicExpressionVisitor<SymbolicExpression> {
  @NotNull
  private final SymbolicExpressionProvider myProvider;
  /**
   * Turns one call, whose receiver has already been evaluated, into its result; it is invoked once
   * per link of a call chain.
   */
  @NotNull
  private final NotNullFunction<SymbolicCall, SymbolicExpression> myEvaluateSymbolicCall;
  /**
   * Maps each original node to its rewritten node; it is keyed by the original expression, so it
   * relies on the expressions' equals and hashCode.
   */
  @NotNull
  private final Map<SymbolicExpression, SymbolicExpression> myEvaluationResult = new HashMap<>();

  private SymbolicCallEvaluationVisitor(
      @NotNull SymbolicExpressionProvider provider,
      @NotNull NotNullFunction<SymbolicCall, SymbolicExpression> evaluateSymbolicCall) {
    myProvider = provider;
    myEvaluateSymbolicCall = evaluateSymbolicCall;
  }

  @NotNull
  @Override
  public SymbolicExpression visitSymbolicExpression(@NotNull SymbolicExpression symbolicExpression) {
    // Nodes that have no dedicated visit method are returned as they are, so a subtree without
    // calls keeps its original leaves.
    return symbolicExpression;
  }

  @NotNull
  @Override
  public SymbolicExpression visitMergedSymbolicExpression(@NotNull MergedSymbolicExpression mergedSymbolicExpression) {
    final SymbolicExpression result = myEvaluationResult.get(mergedSymbolicExpression);
    if (result != null) {
      return result;
    }
    // Components are rewritten inside the factory lambda, which receives the new node's id from
    // the provider; checkCanceled before each component lets a wide merge be interrupted.
    SymbolicExpression evaluationResult = myProvider.createExpression(id -> {
      final List<SymbolicExpression> components = ContainerUtil.map(mergedSymbolicExpression.getComponents(),
          component -> {
            ProgressManager.checkCanceled();
            return component.accept(this);
          });
      return MergedSymbolicExpressionImpl.fromList(id, components);
    });
    // Unlike the negation and binary cases, the rebuilt merge is not passed to
    // registerMigratedSymbolicExpression, and SymbolicTypeInferenceVisitor reads that mark when
    // typing merges.
    myEvaluationResult.put(mergedSymbolicExpression, evaluationResult);
    return evaluationResult;
  }

  @NotNull
  @Override
  public SymbolicExpression visitNegationSymbolicExpression(@NotNull NegationSymbolicExpression negationSymbolicExpression) {
    SymbolicExpression result = myEvaluationResult.get(negationSymbolicExpression);
    if (result != null) {
      return result;
    }
    result = myProvider.createExpression(
        id -> new NegationSymbolicExpressionImpl(id, negationSymbolicExpression.getOperand().accept(this)));
    myProvider.registerMigratedSymbolicExpression(result);
    // The cache is filled only after the operand subtree has been rewritten.
    myEvaluationResult.put(negationSymbolicExpression, result);
    return result;
  }

  @NotNull
  @Override
  public SymbolicExpression visitBinarySymbolicExpression(@NotNull BinarySymbolicExpression binarySymbolicExpression) {
    SymbolicExpression result = myEvaluationResult.get(binarySymbolicExpression);
    if (result != null) {
      return result;
    }
    result = myProvider.createExpression(
        id -> new BinarySymbolicExpressionImpl(
            id,
            binarySymbolicExpression.getLeftOperand().accept(this),
            binarySymbolicExpression.getRightOperand().accept(this),
            binarySymbolicExpression.getOperationKind()));
    myProvider.registerMigratedSymbolicExpression(result);
    myEvaluationResult.put(binarySymbolicExpression, result);
    return result;
  }

  @Override
  @NotNull
  public SymbolicExpression visitSymbolicCall(@NotNull SymbolicCall symbolicCall) {
    // For a.b.c, where each of a, b and c is a call, the chain is [a, b, c]: a is evaluated as is,
    // b is rebuilt with a's result as receiver and evaluated, then c with b's result, and c's
    // result is cached under the original c.
    return myEvaluationResult.computeIfAbsent(symbolicCall, unused -> {
      final List<SymbolicCall> calls = getSymbolicCallChain(symbolicCall);
      // This holds because getSymbolicCallChain always adds the starting call before it looks at
      // receivers.
      assert !calls.isEmpty();
      SymbolicExpression prevCall = null;
      for (SymbolicCall call : calls) {
        ProgressManager.checkCanceled();
        SymbolicCall currentCall = call;
        // The first link keeps its own non-call receiver, which this visitor does not visit; later
        // links copy arguments, name and the constant and block flags, and only the receiver is
        // swapped.
        if (prevCall != null) {
          currentCall = myProvider.createSymbolicCall(
              currentCall.getArguments(), currentCall.getName(), prevCall, currentCall.isConstant(), currentCall.isBlockGiven());
        }
        prevCall = myEvaluateSymbolicCall.fun(currentCall);
      }
      return prevCall;
    });
  }

  @NotNull
  public static SymbolicExpression evaluate(
      @NotNull SymbolicExpression symbolicExpression,
      @NotNull SymbolicExpressionProvider myProvider,
      @NotNull NotNullFunction<SymbolicCall, SymbolicExpression> myEvaluateSymbolicCall) {
    // A new visitor per call means memoized results never carry over between evaluations.
    return symbolicExpression.accept(new SymbolicCallEvaluationVisitor(myProvider, myEvaluateSymbolicCall));
  }

  @NotNull
  private static List<SymbolicCall> getSymbolicCallChain(@NotNull SymbolicCall call) {
    final List<SymbolicCall> symbolicCalls = new ArrayList<>();

    // The loop advances only after checking that the receiver is a SymbolicCall, so the cast
    // cannot fail.
    for (SymbolicCall currentCall = call; ; currentCall = (SymbolicCall) currentCall.getReceiver()) {
      assert currentCall != null;
      symbolicCalls.add(currentCall);
      if (!(currentCall.getReceiver() instanceof SymbolicCall)) {
        break;
      }
    }

    // Collected from the outermost call inward, then reversed so the innermost receiver call is
    // evaluated first.
    Collections.reverse(symbolicCalls);
    return symbolicCalls;
  }
}
