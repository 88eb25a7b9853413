package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

/**
 * What is known about the string an expression evaluates to.
 */
public interface StringValue {
  /** The string, when the expression can have exactly one; else null. */
  String getOnlyString();
}
