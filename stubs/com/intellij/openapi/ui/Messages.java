// Stand-in for the host platform: message dialogs. There is no screen here: the message is logged.
package com.intellij.openapi.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.UIManager;

public class Messages {
  public static final int OK = 0;
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;

  private static final Logger LOG = Logger.getInstance(Messages.class);

  /** No one can answer here: the question is logged and counts as cancelled. */
  public static int showOkCancelDialog(Project project, String message, String title, String okText, String cancelText, Icon icon) {
    // A test's answer from TestDialogManager is not asked here, unlike the platform's Messages.
    LOG.warn(title + ": " + message + " [" + okText + "/" + cancelText + "]: cancelled, no one can answer");
    return CANCEL;
  }

  /** No one can answer here: the question is logged and answers no, unless a test set an answer ({@link TestDialogManager}). */
  public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
    if (TestDialogManager.getTestDialog() != null) return TestDialogManager.getTestDialog().show(message);
    LOG.warn(title + ": " + message + ": no, no one can answer");
    return NO;
  }

  /** No one can answer here: the question is logged and counts as cancelled (null). */
  public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue, InputValidator validator) {
    LOG.warn(title + ": " + message + ": cancelled, no one can answer");
    return null;
  }

  public static Icon getErrorIcon() {
    return UIManager.getIcon("OptionPane.errorIcon");
  }

  public static Icon getWarningIcon() {
    return UIManager.getIcon("OptionPane.warningIcon");
  }

  public static void showErrorDialog(String message, String title) {
    LOG.warn(title + ": " + message);
  }

  public static void showMessageDialog(Project project, String message, String title, Icon icon) {
    LOG.warn(title + ": " + message);
  }

  public static void showMessageDialog(Component parent, String message, String title, Icon icon) {
    LOG.warn(title + ": " + message);
  }

  /** No one can choose here: the question is logged and answers -1, as when the dialog is closed, unless a test set an answer. */
  public static int showDialog(Component parent, String message, String title, String[] options, int defaultOptionIndex,
                               Icon icon) {
    if (TestDialogManager.getTestDialog() != null) return TestDialogManager.getTestDialog().show(message);
    LOG.warn(title + ": " + message + " " + Arrays.toString(options) + ": closed, no one can answer");
    return -1;
  }

  public static int showDialog(String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
    return showDialog((Component)null, message, title, options, defaultOptionIndex, icon);
  }

  public static void showErrorDialog(Component parent, String message, String title) {
    LOG.warn(title + ": " + message);
  }

  public static void showErrorDialog(Project project, String message, String title) {
    LOG.warn(title + ": " + message);
  }

  /**
   * No one can choose here: the question and its details are logged and answer -1, as when the dialog is closed, unless
   * a test set an answer; the test's answer is given the message and, on the next line, the details (all the dialog shows).
   */
  public static int showDialog(Project project, String message, String title, String moreInfo, String[] options,
                               int defaultOptionIndex, int focusedOptionIndex, Icon icon) {
    if (TestDialogManager.getTestDialog() != null) return TestDialogManager.getTestDialog().show(message + "\n" + moreInfo);
    LOG.warn(title + ": " + message + "\n" + moreInfo + " " + Arrays.toString(options) + ": closed, no one can answer");
    return -1;
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }
}
