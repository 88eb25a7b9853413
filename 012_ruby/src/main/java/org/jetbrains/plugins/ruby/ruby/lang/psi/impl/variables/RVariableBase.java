package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;

/** A constant, global, instance or class variable read from its stub; stubs are built for declarations only. */
public abstract class RVariableBase<T extends StubElement> extends RStubBasedPsiElementBase<T> implements RExpression, PsiNamedElement {
  protected RVariableBase(T stub) {
    super(stub);
  }

  /** True where the variable is assigned, which declares it. */
  public boolean isDeclaration() {
    // Always true, since only declarations get stubs.
    return true;
  }

  @Override
  public RType getType() {
    // No type is inferred from the stub.
    return REmptyType.INSTANCE;
  }
}
