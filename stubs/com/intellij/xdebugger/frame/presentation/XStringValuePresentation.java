// Stand-in for the host platform: a string value shown quoted.
package com.intellij.xdebugger.frame.presentation;

public class XStringValuePresentation extends XValuePresentation {
  private final String myValue;

  public XStringValuePresentation(String value) {
    myValue = value;
  }

  @Override
  public void renderValue(XValueTextRenderer renderer) {
    renderer.renderStringValue(myValue);
  }
}
