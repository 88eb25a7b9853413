/*
 * Dispatches on the kind of a symbolic expression: a kind's accept method calls its own visit
 * method here, as PhiSymbolicExpression and SymbolicCall do. Each visit method forwards by default
 * to the single abstract visitSymbolicExpression, so a subclass overrides only the kinds it treats
 * specially and gets the general handling for the rest.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

/**
 * Visits symbolic expressions by kind; every kind not overridden falls back to visitSymbolicExpression.
 */
public abstract class SymbolicExpressionVisitor<T> {
  public abstract T visitSymbolicExpression(SymbolicExpression symbolicExpression);

  public T visitMergedSymbolicExpression(MergedSymbolicExpression mergedSymbolicExpression) {
    return visitSymbolicExpression(mergedSymbolicExpression);
  }

  public T visitNegationSymbolicExpression(NegationSymbolicExpression negationSymbolicExpression) {
    return visitSymbolicExpression(negationSymbolicExpression);
  }

  public T visitBinarySymbolicExpression(BinarySymbolicExpression binarySymbolicExpression) {
    return visitSymbolicExpression(binarySymbolicExpression);
  }

  public T visitSymbolicCall(SymbolicCall symbolicCall) {
    return visitSymbolicExpression(symbolicCall);
  }

  public T visitLocalSymbolicExpression(LocalSymbolicVariable localSymbolicVariable) {
    return visitSymbolicExpression(localSymbolicVariable);
  }

  public T visitPhiSymbolicExpression(PhiSymbolicExpression phiSymbolicExpression) {
    return visitSymbolicExpression(phiSymbolicExpression);
  }

  public T visitDestructedInAssignmentSymbolicExpression(DestructedInAssignmentSymbolicExpression symbolicExpression) {
    return visitSymbolicExpression(symbolicExpression);
  }

  /**
   * Generic in the value type V, so one override handles value expressions of any value type; the
   * result type T does not depend on V.
   */
  public <V> T visitValueSymbolicExpression(ValueSymbolicExpression<V> symbolicExpression) {
    return visitSymbolicExpression(symbolicExpression);
  }
}
