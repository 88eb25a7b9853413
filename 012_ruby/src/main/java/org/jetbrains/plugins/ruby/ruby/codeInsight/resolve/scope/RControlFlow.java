package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

public interface RControlFlow {
}
