package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

public class RObjectClassStubImpl {
}
