// Stand-in for the host platform: an intention whose family name is its text.
package com.intellij.codeInsight.intention;

public abstract class AbstractIntentionAction implements IntentionAction {
  @Override
  public String getFamilyName() {
    return getText();
  }
}
