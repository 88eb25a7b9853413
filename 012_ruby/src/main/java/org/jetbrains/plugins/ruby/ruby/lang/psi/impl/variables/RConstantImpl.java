package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RConstantStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The element of a constant name (the implementation is not part of the sources).
 */
public abstract class RConstantImpl extends RVariableBase<RConstantStub> implements RConstant {
  public abstract boolean isInParameterPosition();
  /** Whether the name refers to a constant, not to a method called with a capitalized name ({@code Foo()}). */
  public abstract boolean doesReferenceToConstant();

  /** True where the constant is assigned, which declares it. */
  public abstract boolean isDeclaration();

  /** The name as written, with the names of the enclosing classes and modules. */
  public abstract FQN getFQNWithNesting();

  /** True for the constant completion puts at the caret while it collects variants. */
  public static boolean isDummyIdentifier(PsiElement element) {
    return element instanceof RConstantImpl && element.getText() != null
           && element.getText().contains(CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);
  }
}
