package org.jetbrains.plugins.ruby.ruby.codeInsight.types.primitive;

public interface RBooleanType {
}
