// Stand-in for the host platform: an intention offered in the menu, with its text taken once, its option actions, icon
// and the offset of the fix it belongs to (-1: none).
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.actionSystem.ShortcutSet;

import java.util.List;
import javax.swing.Icon;

public class IntentionActionWithTextCaching {
  private final IntentionAction action;
  private final String text;
  private final List<IntentionAction> optionActions;
  private final Icon icon;
  private final int fixOffset;

  public IntentionActionWithTextCaching(IntentionAction action, List<IntentionAction> optionActions, Icon icon, int fixOffset) {
    this.action = action;
    this.text = action.getText();
    this.optionActions = optionActions;
    this.icon = icon;
    this.fixOffset = fixOffset;
  }

  public IntentionAction getAction() {
    return action;
  }

  public String getText() {
    return text;
  }

  public List<IntentionAction> getOptionActions() {
    return optionActions;
  }

  public Icon getIcon() {
    return icon;
  }

  public int getFixOffset() {
    return fixOffset;
  }

  /** The keyboard shortcuts of the intention, from the keymap: the keymap here holds none, so null. */
  public static ShortcutSet getShortcutSet(IntentionAction action) {
    return null;
  }
}
