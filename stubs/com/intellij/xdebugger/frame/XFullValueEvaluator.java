// Stand-in for the host platform: computes a value's full text when its shown text was cut short.
package com.intellij.xdebugger.frame;

public abstract class XFullValueEvaluator {
  private final String myLinkText;

  protected XFullValueEvaluator() {
    this("View");
  }

  protected XFullValueEvaluator(String linkText) {
    myLinkText = linkText;
  }

  public String getLinkText() {
    return myLinkText;
  }

  public abstract void startEvaluation(XFullValueEvaluationCallback callback);

  public interface XFullValueEvaluationCallback {
    void evaluated(String fullValue);

    default void evaluated(String fullValue, java.awt.Font font) {
      evaluated(fullValue);
    }

    void errorOccurred(String errorMessage);

    default boolean isObsolete() {
      return false;
    }
  }
}
