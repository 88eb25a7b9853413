// Stand-in for the host platform: what a template variable shows first.
package com.intellij.codeInsight.template;

/**
 * Here calculateResult takes no context and gives a plain string; the platform's takes an
 * ExpressionContext and returns a Result.
 */
public abstract class Expression {
  /** The text the variable starts with. */
  public abstract String calculateResult();
}
