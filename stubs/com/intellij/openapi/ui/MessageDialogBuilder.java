// Stand-in for the host platform: builds a message dialog and answers the chosen button's text (null if
// closed).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;

/**
 * Builders route to Messages.showDialog, ignoring the project; without a test answer it logs and
 * returns -1, so Message.show gives null and YesNo.ask false.
 */
public abstract class MessageDialogBuilder {
  public static final class Message {
    private final String title;
    private final String message;
    private String[] buttons = {"OK"};

    public Message(String title, String message) {
      this.title = title;
      this.message = message;
    }

    public Message buttons(String... buttons) {
      this.buttons = buttons;
      return this;
    }

    public String show(Project project, Component parentComponent) {
      int choice = Messages.showDialog(parentComponent, message, title, buttons, 0, null);
      return choice >= 0 && choice < buttons.length ? buttons[choice] : null;
    }
  }

  public static YesNo yesNo(String title, String message, javax.swing.Icon icon) {
    return new YesNo(title, message, icon);
  }

  public static YesNo yesNo(String title, String message) {
    return new YesNo(title, message, null);
  }

  /** An OK/Cancel question; answered like a yes/no one. */
  public static YesNo okCancel(String title, String message) {
    return new YesNo(title, message, null).yesText("OK").noText("Cancel");
  }

  public static final class YesNo {
    private final String title;
    private final String message;
    private javax.swing.Icon icon;
    private String yesText = "Yes";
    private String noText = "No";

    YesNo(String title, String message, javax.swing.Icon icon) {
      this.title = title;
      this.message = message;
      this.icon = icon;
    }

    public YesNo yesText(String yesText) {
      this.yesText = yesText;
      return this;
    }

    public YesNo icon(javax.swing.Icon icon) {
      this.icon = icon;
      return this;
    }

    public YesNo noText(String noText) {
      this.noText = noText;
      return this;
    }

    /** True when the yes button is chosen. */
    public boolean ask(Project project) {
      // No parent component is passed.
      return Messages.showDialog((Component)null, message, title, new String[]{yesText, noText}, 0, icon) == 0;
    }
  }
}
