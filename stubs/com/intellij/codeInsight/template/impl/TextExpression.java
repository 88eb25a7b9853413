// Stand-in for the host platform: a template variable that starts with a fixed text.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

public class TextExpression extends Expression {
  private final String text;

  public TextExpression(String text) {
    this.text = text;
  }

  @Override
  public String calculateResult() {
    return text;
  }
}
