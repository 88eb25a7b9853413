// Stand-in for the host platform: an intention whose text can be set.
package com.intellij.codeInsight.intention;

public abstract class BaseIntentionAction implements IntentionAction {
  private String myText = "";

  @Override
  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }
}
