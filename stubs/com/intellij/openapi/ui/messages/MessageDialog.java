// Stand-in for the host platform: a dialog with a message, an icon and a row of option buttons.
package com.intellij.openapi.ui.messages;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.DoNotAskOption;

import java.awt.BorderLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows only message and icon; stored options and do-not-ask choice build no buttons or checkbox,
 * and helpId is ignored.
 */
public class MessageDialog extends DialogWrapper {
  protected String myMessage;
  protected String[] myOptions;
  protected int myDefaultOptionIndex;
  protected int myFocusedOptionIndex;
  protected Icon myIcon;
  protected DoNotAskOption myDoNotAskOption;

  protected MessageDialog(Project project) {
    super(project);
  }

  protected void _init(String title, String message, String[] options, int defaultOptionIndex, int focusedOptionIndex,
                       Icon icon, DoNotAskOption doNotAskOption, String helpId) {
    setTitle(title);
    myMessage = message;
    myOptions = options;
    myDefaultOptionIndex = defaultOptionIndex;
    myFocusedOptionIndex = focusedOptionIndex;
    myIcon = icon;
    myDoNotAskOption = doNotAskOption;
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(myMessage, myIcon, JLabel.LEFT), BorderLayout.CENTER);
    return panel;
  }

  protected void doHelpAction() {
  }
}
