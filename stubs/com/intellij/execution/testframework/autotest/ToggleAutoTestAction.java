// Stand-in for the host platform: switches running the tests again on each change of the project's files.
package com.intellij.execution.testframework.autotest;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

public class ToggleAutoTestAction extends ToggleAction {
  /**
   * Only remembered here; nothing reruns tests when files change.
   */
  private boolean myEnabled;

  @Override
  public boolean isSelected(AnActionEvent e) {
    return myEnabled;
  }

  @Override
  public void setSelected(AnActionEvent e, boolean state) {
    myEnabled = state;
  }
}
