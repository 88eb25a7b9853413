// Stand-in for the host platform: an intention that says how its menu item looks and behaves.
package com.intellij.codeInsight.intention;

public interface CustomizableIntentionAction extends IntentionAction {
  default boolean isShowIcon() {
    return true;
  }

  default boolean isSelectable() {
    return true;
  }

  default boolean isShowSubmenu() {
    return true;
  }

  default String getTooltipText() {
    return getText();
  }
}
