package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

public class RCallStubImpl {
}
