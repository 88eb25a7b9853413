/*
 * The stub of an instance method, adding its visibility to the data that RMethodStubBase shares
 * with singleton methods.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public interface RMethodStub extends RMethodStubBase<RMethod> {
  Visibility getVisibility();
}
