// Stand-in for the host platform: how a value is shown: its type and the renderer of its text.
package com.intellij.xdebugger.frame.presentation;

public abstract class XValuePresentation {
  public String getType() {
    return null;
  }

  public String getSeparator() {
    return " = ";
  }

  public boolean isShowName() {
    return true;
  }

  public abstract void renderValue(XValueTextRenderer renderer);

  public interface XValueTextRenderer {
    void renderValue(String value);

    void renderStringValue(String value);

    void renderNumericValue(String value);

    void renderKeywordValue(String value);

    void renderComment(String comment);

    void renderSpecialSymbol(String symbol);

    void renderError(String error);

    default void renderStringValue(String value, String additionalSpecialCharsToHighlight, int maxLength) {
      renderStringValue(value);
    }
  }
}
