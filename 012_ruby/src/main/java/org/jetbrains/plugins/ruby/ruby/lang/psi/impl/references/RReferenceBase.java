package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RPossibleCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RReferenceStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * The base of the reference elements {@code a.b} and {@code A::B}, read from their stubs (built for calls of a
 * persistent call type): the stub keeps the command; receiver and value stand in the tree.
 */
public abstract class RReferenceBase extends RPossibleCallImpl implements RReference {
  protected RReferenceBase(RReferenceStub stub) {
    super(stub);
  }

  /** Whether the name after the receiver is a constant ({@code A::B}), not a method. */
  public static boolean doesResolveToConstant(RReference reference) {
    // A null value fails instanceof, and getValue here answers null, so a reference read from its
    // stub is not taken for a constant.
    return reference.getValue() instanceof RConstant;
  }

  @Override
  public RPsiElement getValue() {
    return null;
  }

  /** Whether the reference calls a constructor ({@code Foo.new}). */
  @Override
  public boolean isConstructorLike() {
    // Exact, case-sensitive match; a null command gives false.
    return "new".equals(getCommand());
  }
}
