package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.IdSupplier;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Makes the symbolic expressions of one control flow holder and numbers them.
 */
public interface SymbolicExpressionProvider {
  Project getProject();

  /** The element types are resolved at: the control flow holder. */
  PsiElement getInvocationPoint();

  /** A new variable expression standing for an unknown value. */
  SymbolicExpression createSymbolicVariable();

  /** The expression bound to the element, or null when none is yet. */
  SymbolicExpression tryGetSymbolicExpression(RPsiElement element);

  /** Whether the expression was registered as rebuilt from another provider's expressions. */
  boolean isMigratedSymbolicExpression(SymbolicExpression expression);

  /**
   * The value a local variable has on entry. In SymbolicExpressionProviderImpl, repeated reads of
   * one name give the same expression until writeAtEntryPoint replaces it.
   */
  SymbolicExpression readAtEntryPoint(String localVariableName);

  /**
   * The provider's nil value, made on first request and marked with NilAttribute YES.
   */
  SymbolicExpression getNilSymbolicExpression();

  /** The provider's one known true value. */
  SymbolicExpression getTrueSymbolicExpression();

  /** The provider's one known false value. */
  SymbolicExpression getFalseSymbolicExpression();

  /**
   * The expression bound to the element, made and bound on first request. A local variable read
   * instead gives the value the context's memory holds.
   */
  SymbolicExpression getSymbolicExpression(RPsiElement element, SymbolicExecutionContext context);

  /**
   * A new expression whose type attribute is the given type.
   */
  SymbolicExpression createTypedSymbolicExpression(SerializableType type);

  /**
   * Every expression of the provider gets its id here; the factory is handed a supplier of that
   * id.
   */
  SymbolicExpression createExpression(Function<? super IdSupplier, ? extends SymbolicExpression> factory);

  /**
   * A call expression, numbered like any other expression of the provider.
   */
  SymbolicCall createSymbolicCall(List<SymbolicCall.SymbolicArgumentInfo> arguments,
                                  String name,
                                  SymbolicExpression receiver,
                                  boolean isConstant,
                                  boolean isBlockGiven);

  /**
   * Marks an expression rebuilt from another provider's expressions.
   */
  void registerMigratedSymbolicExpression(SymbolicExpression expression);

  /**
   * Binds the element to the expression; later getSymbolicExpression calls on it give that expression.
   */
  void setSymbolicExpression(RPsiElement element, SymbolicExpression expression);

  /**
   * Sets the value the local variable has on entry, e.g. a parameter's default value.
   */
  void writeAtEntryPoint(String localVariableName, SymbolicExpression expression);
}
