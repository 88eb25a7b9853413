package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

/**
 * A run-time check on a variable that narrows what it can be (`x.kind_of?(A)`, `x.respond_to?(:m)`, `case x when A`).
 */
public interface Condition {
}
