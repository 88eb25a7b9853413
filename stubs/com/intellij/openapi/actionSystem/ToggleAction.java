// Stand-in for the host platform: an action with an on/off state: performing it flips the state.
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction {
  public ToggleAction() {
  }

  public ToggleAction(java.util.function.Supplier<String> text, java.util.function.Supplier<String> description, javax.swing.Icon icon) {
    super(text.get(), description.get(), icon);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  @Override
  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }
}
