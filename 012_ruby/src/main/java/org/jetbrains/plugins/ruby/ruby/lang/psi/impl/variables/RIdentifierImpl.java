package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RPossibleCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RIdentifierStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * A bare name read from its stub. Stubs are built only for names that call a method of a persistent call type
 * ({@code private}, {@code attr_reader}), so the name is a call: never a local variable or a parameter.
 */
public class RIdentifierImpl extends RPossibleCallImpl implements RIdentifier {
  public RIdentifierImpl(RIdentifierStub stub) {
    super(stub);
  }

  /** Whether the identifier calls a constructor ({@code new} with no receiver). */
  public boolean isConstructorLike() {
    // Only a bare new counts here. Foo.new is handled by RReferenceBase.
    return "new".equals(getCommand());
  }

  /** The bare name is its own command. */
  @Override
  public PsiElement getPsiCommand() {
    // Lets RCallNavigator.getByCommand match the name against an enclosing call.
    return this;
  }

  @Override
  public boolean isNumberedParameter() {
    // This and the variable and parameter checks below all answer false, because the stub exists
    // only for a call and never for a local or a parameter.
    return false;
  }

  @Override
  public boolean isNumberedParameterAlias() {
    return false;
  }

  @Override
  public boolean isParameterDeclaration() {
    return false;
  }

  @Override
  public boolean isLocalVariable() {
    return false;
  }

  @Override
  public boolean isParameter() {
    return false;
  }

  @Override
  public ScopeVariable getScopeVariable() {
    // No scope variable, since the name is never a local.
    return null;
  }

  @Override
  public boolean isRescueParameterDeclaration() {
    return false;
  }

  @Override
  public boolean isBlockParameterDeclaration() {
    return false;
  }

  @Override
  public boolean isBlockParameter() {
    return false;
  }

  @Override
  public boolean isForLoopVariable() {
    return false;
  }

  @Override
  public boolean isMethodParameterDeclaration() {
    return false;
  }

  @Override
  public boolean isLambdaParameterDeclaration() {
    return false;
  }

  @Override
  public boolean isBlockCallLocalDeclaration() {
    return false;
  }
}
