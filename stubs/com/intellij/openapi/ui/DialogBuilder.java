// Stand-in for the host platform: a modal dialog put together from a center panel and OK/Cancel buttons. With no
// screen (headless) it is not shown and ends as cancelled.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DialogBuilder {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  /** A button of the dialog whose text can be changed. */
  public static final class CustomizableAction {
    private final JButton button;

    private CustomizableAction(JButton button) {
      this.button = button;
    }

    public void setText(String text) {
      button.setText(text);
    }
  }

  private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private JComponent centerPanel;
  private String title = "";
  private JDialog dialog;
  private int exitCode = CANCEL_EXIT_CODE;

  public void setCenterPanel(JComponent panel) {
    centerPanel = panel;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public CustomizableAction addOkAction() {
    return addAction("OK", OK_EXIT_CODE);
  }

  public CustomizableAction addCancelAction() {
    return addAction("Cancel", CANCEL_EXIT_CODE);
  }

  private CustomizableAction addAction(String text, int code) {
    JButton button = new JButton(text);
    button.addActionListener(e -> {
      exitCode = code;
      if (dialog != null) dialog.setVisible(false);
    });
    buttons.add(button);
    return new CustomizableAction(button);
  }

  /** Shows the dialog until a button closes it; the exit code of that button. */
  public int show() {
    exitCode = CANCEL_EXIT_CODE;
    if (GraphicsEnvironment.isHeadless()) return exitCode;
    dialog = new JDialog((Window)null, title, JDialog.DEFAULT_MODALITY_TYPE);
    dialog.getContentPane().setLayout(new BorderLayout());
    if (centerPanel != null) dialog.getContentPane().add(centerPanel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    dialog.dispose();
    return exitCode;
  }

  public DialogBuilder() {
  }

  /** The project only places the dialog in the host; here it is shown alone. */
  public DialogBuilder(com.intellij.openapi.project.Project project) {
  }

  public DialogBuilder centerPanel(JComponent panel) {
    setCenterPanel(panel);
    return this;
  }

  /**
   * Ignored here; the platform focuses this component when the dialog opens.
   */
  public void setPreferredFocusComponent(JComponent component) {
  }

  /** Shows the dialog with OK and Cancel (added when no button was); true when closed by OK. */
  public boolean showAndGet() {
    if (buttons.getComponentCount() == 0) {
      addOkAction();
      addCancelAction();
    }
    return show() == OK_EXIT_CODE;
  }
}
