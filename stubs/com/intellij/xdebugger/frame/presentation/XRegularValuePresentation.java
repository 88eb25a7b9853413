// Stand-in for the host platform: a value shown as plain text with its type.
package com.intellij.xdebugger.frame.presentation;

public class XRegularValuePresentation extends XValuePresentation {
  private final String myValue;
  private final String myType;
  private final String mySeparator;

  public XRegularValuePresentation(String value, String type) {
    this(value, type, " = ");
  }

  public XRegularValuePresentation(String value, String type, String separator) {
    myValue = value;
    myType = type;
    mySeparator = separator;
  }

  @Override
  public String getType() {
    return myType;
  }

  @Override
  public String getSeparator() {
    return mySeparator;
  }

  @Override
  public void renderValue(XValueTextRenderer renderer) {
    renderer.renderValue(myValue);
  }
}
