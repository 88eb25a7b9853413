// Stand-in for the host platform: message dialogs. There is no screen here: the message is logged.
package com.intellij.openapi.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.UIManager;

public class Messages {
  public static final int OK = 0;
  public static final int CANCEL = 2;

  private static final Logger LOG = Logger.getInstance(Messages.class);

  /** No one can answer here: the question is logged and counts as cancelled. */
  public static int showOkCancelDialog(Project project, String message, String title, String okText, String cancelText, Icon icon) {
    LOG.warn(title + ": " + message + " [" + okText + "/" + cancelText + "]: cancelled, no one can answer");
    return CANCEL;
  }

  public static Icon getWarningIcon() {
    return UIManager.getIcon("OptionPane.warningIcon");
  }

  public static void showErrorDialog(String message, String title) {
    LOG.warn(title + ": " + message);
  }
}
