package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

public interface Condition<T> {
}
