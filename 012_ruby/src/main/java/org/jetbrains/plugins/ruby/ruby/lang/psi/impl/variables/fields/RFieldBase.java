package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RVariableBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/** An instance or class variable read from the stub of its declaration. */
public abstract class RFieldBase extends RVariableBase<StubElement<?>> implements RField {
  /**
   * Typed on any stub, so instance and class variable stubs share this base; subclasses cast to
   * their own stub type.
   */
  protected RFieldBase(StubElement<?> stub) {
    super(stub);
  }
}
