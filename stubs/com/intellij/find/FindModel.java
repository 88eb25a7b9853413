// Stand-in for the host platform: what to look for in a text, and how.
package com.intellij.find;

public class FindModel implements Cloneable {
  private String myStringToFind = "";
  private boolean myCaseSensitive;
  private boolean myRegularExpressions;

  public String getStringToFind() {
    return myStringToFind;
  }

  public void setStringToFind(String stringToFind) {
    myStringToFind = stringToFind;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    myCaseSensitive = caseSensitive;
  }

  public boolean isRegularExpressions() {
    return myRegularExpressions;
  }

  public void setRegularExpressions(boolean regularExpressions) {
    myRegularExpressions = regularExpressions;
  }

  @Override
  public FindModel clone() {
    try {
      return (FindModel)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
