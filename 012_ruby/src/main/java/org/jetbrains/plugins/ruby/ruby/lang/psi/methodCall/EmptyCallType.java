package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

public abstract class EmptyCallType {
}
