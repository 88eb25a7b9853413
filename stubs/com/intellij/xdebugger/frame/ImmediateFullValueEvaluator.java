// Stand-in for the host platform: a full value evaluator whose full value is already known.
package com.intellij.xdebugger.frame;

public class ImmediateFullValueEvaluator extends XFullValueEvaluator {
  private final String myFullValue;

  public ImmediateFullValueEvaluator(String fullValue) {
    myFullValue = fullValue;
  }

  public ImmediateFullValueEvaluator(String linkText, String fullValue) {
    super(linkText);
    myFullValue = fullValue;
  }

  @Override
  public void startEvaluation(XFullValueEvaluationCallback callback) {
    callback.evaluated(myFullValue);
  }
}
