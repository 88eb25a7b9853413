package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

public interface RSingletonMethodStub {
}
