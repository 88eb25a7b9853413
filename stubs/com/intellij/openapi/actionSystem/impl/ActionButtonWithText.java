// Stand-in for the host platform: a toolbar button showing an action's icon and text; pressing it performs the action.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.Dimension;
import javax.swing.JButton;

public class ActionButtonWithText extends JButton {
  public ActionButtonWithText(AnAction action, Presentation presentation, String place, Dimension minimumSize) {
    super(presentation.getText(), presentation.getIcon());
    setMinimumSize(minimumSize);
    // A press performs the action without updating it first, unlike the platform button, which
    // acts only when it is enabled.
    addActionListener(ignored -> action.actionPerformed(
      AnActionEvent.createEvent(action, DataManager.getInstance().getDataContext(this), presentation, place, ActionUiKind.TOOLBAR, null)));
  }
}
