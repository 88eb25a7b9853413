package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;

/** The stub of a method of an object, named as written ({@code self.foo}). */
public interface RSingletonMethodStub extends RMethodStubBase<RSingletonMethod> {
}
