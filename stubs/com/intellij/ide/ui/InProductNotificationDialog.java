// Stand-in for the host platform: the in-product notification dialog. This host shows no in-product
// notifications, so enabled() answers false.
package com.intellij.ide.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class InProductNotificationDialog extends DialogWrapper {
  private final int notificationId;

  public InProductNotificationDialog(Project project, int notificationId, long timestamp) {
    super(project, false);
    this.notificationId = notificationId;
    init();
  }

  public static boolean enabled() {
    return false;
  }

  public void handleAction() {
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JLabel(String.valueOf(notificationId));
  }
}
