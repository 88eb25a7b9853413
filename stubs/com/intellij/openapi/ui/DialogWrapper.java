// Stand-in for the host platform: a dialog with a centre panel and OK/Cancel buttons, shown in a modal
// Swing dialog. A test's UI interceptor (UiInterceptors) takes it in place of its showing; otherwise, in a headless
// environment show() returns at once with the cancel exit code.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private static final List<DialogWrapper> showing = new ArrayList<>();

  private final JRootPane rootPane = new JRootPane();
  private JDialog dialog;
  private final Action okAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      ValidationInfo info = doValidate();
      setErrorText(info == null ? null : info.message, info == null ? null : info.component);
      if (info == null) doOKAction();
    }
  };
  private final Action cancelAction = new AbstractAction("Cancel") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doCancelAction();
    }
  };
  private final JButton okButton = new JButton(okAction);
  private final JButton cancelButton = new JButton(cancelAction);
  private int exitCode = CANCEL_EXIT_CODE;
  private String title;
  private boolean modal = true;
  private boolean resizable = true;
  private Dimension size;

  protected DialogWrapper(boolean canBeParent) {
    this((Project) null, canBeParent);
  }

  /**
   * Both the project and canBeParent are ignored here: the window always gets no owner, where the
   * platform parents the dialog to the project's frame.
   */
  protected DialogWrapper(Project project, boolean canBeParent) {
  }

  protected abstract JComponent createCenterPanel();

  /** The panel above the centre one; none unless overridden. */
  protected JComponent createNorthPanel() {
    return null;
  }

  protected void init() {
    JPanel content = new JPanel(new BorderLayout());
    Border border = createContentPaneBorder();
    if (border != null) content.setBorder(border);
    JComponent north = createNorthPanel();
    if (north != null) content.add(north, BorderLayout.NORTH);
    JComponent center = createCenterPanel();
    if (center != null) content.add(center, BorderLayout.CENTER);
    JPanel south = new JPanel(new BorderLayout());
    south.add(errorLabel, BorderLayout.NORTH);
    south.add(createSouthPanel(List.of(), List.of(okButton, cancelButton), false), BorderLayout.SOUTH);
    content.add(south, BorderLayout.SOUTH);
    rootPane.setContentPane(content);
  }

  /**
   * No border by default here, where the platform's dialog gives its content its default border
   * unless this is overridden.
   */
  protected Border createContentPaneBorder() {
    return null;
  }

  protected Border createDefaultBorder() {
    return JBUI.Borders.empty(8, 12);
  }

  protected Action getCancelAction() {
    return cancelAction;
  }

  /**
   * Only the OK and Cancel actions map to buttons here, so any other action gives null.
   */
  protected JButton getButton(Action action) {
    if (action == okAction) return okButton;
    if (action == cancelAction) return cancelButton;
    return null;
  }

  protected JPanel createSouthPanel(List<? extends JButton> leftSideButtons, List<? extends JButton> rightSideButtons,
                                    boolean hasHelpToMoveToLeftSide) {
    JPanel panel = new JPanel(new BorderLayout());
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEADING));
    JPanel right = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    leftSideButtons.forEach(left::add);
    rightSideButtons.forEach(right::add);
    panel.add(left, BorderLayout.WEST);
    panel.add(right, BorderLayout.EAST);
    return panel;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  protected void setOKButtonText(String text) {
    okButton.setText(text);
  }

  public void setModal(boolean modal) {
    this.modal = modal;
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
  }

  public Dimension getPreferredSize() {
    return rootPane.getPreferredSize();
  }

  /**
   * Only records the content's preferred size for show to apply; no window is packed here, unlike
   * the platform, which packs its window.
   */
  public void pack() {
    size = getPreferredSize();
  }

  public Dimension getSize() {
    return size != null ? new Dimension(size) : new Dimension();
  }

  public void setSize(int width, int height) {
    size = new Dimension(width, height);
  }

  /** The dialog's window, made on first request; null in a headless environment. */
  public Window getWindow() {
    if (dialog == null && !GraphicsEnvironment.isHeadless()) {
      dialog = new JDialog((Window) null, title, modal ? JDialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
      dialog.setContentPane(rootPane.getContentPane());
    }
    return dialog;
  }

  public JRootPane getRootPane() {
    return rootPane;
  }

  public int getExitCode() {
    return exitCode;
  }

  public void show() {
    if (com.intellij.ui.UiInterceptors.tryIntercept(this)) return;
    if (GraphicsEnvironment.isHeadless()) return;
    getWindow();
    dialog.setTitle(title);
    dialog.setResizable(resizable);
    showing.add(this);
    try {
      if (size != null) dialog.setSize(size);
      else dialog.pack();
      dialog.setLocationRelativeTo(null);
      dialog.setVisible(true);
    }
    finally {
      showing.remove(this);
    }
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    close(exitCode, exitCode != CANCEL_EXIT_CODE);
  }

  /**
   * isOk is ignored, and only the window is hidden and disposed; the platform's close also
   * releases getDisposable(), which here stays alive until dispose() is called.
   */
  public void close(int exitCode, boolean isOk) {
    this.exitCode = exitCode;
    if (dialog != null) {
      dialog.setVisible(false);
      dialog.dispose();
    }
  }

  public static DialogWrapper findInstanceFromFocus() {
    Window focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
    for (DialogWrapper wrapper : showing) {
      if (wrapper.dialog != null && wrapper.dialog == focused) return wrapper;
    }
    return null;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  /** Presses OK, as Enter does. */
  public void clickDefaultButton() {
    okButton.doClick(0);
  }

  /** What stops the OK button: null when the input is valid. */
  protected ValidationInfo doValidate() {
    return null;
  }

  protected String getHelpId() {
    return null;
  }

  protected DialogWrapper(Project project) {
    this(project, true);
  }

  /** Shows the dialog and tells whether it was closed with OK. */
  public boolean showAndGet() {
    show();
    return getExitCode() == OK_EXIT_CODE;
  }

  protected void setOKActionEnabled(boolean isEnabled) {
    okAction.setEnabled(isEnabled);
  }

  public boolean isOKActionEnabled() {
    return okAction.isEnabled();
  }

  private final javax.swing.JLabel errorLabel = new javax.swing.JLabel();

  /** Shows the error below the panels (the component is the one it is about); null clears it. */
  protected void setErrorText(String text, JComponent component) {
    // The component is ignored here and only the label's text changes, where the platform also
    // marks that component.
    errorLabel.setText(text);
  }

  protected void setErrorText(String text) {
    errorLabel.setText(text);
  }

  public boolean isOK() {
    return getExitCode() == OK_EXIT_CODE;
  }

  public String getTitle() {
    return title;
  }

  private final com.intellij.openapi.Disposable disposable = com.intellij.openapi.util.Disposer.newDisposable("DialogWrapper");

  /** Released with the dialog. */
  public com.intellij.openapi.Disposable getDisposable() {
    return disposable;
  }

  /** Releases the dialog's window and what was registered on its disposable. */
  protected void dispose() {
    if (dialog != null) dialog.dispose();
    com.intellij.openapi.util.Disposer.dispose(disposable);
  }

  /** The key under which the dialog's size is remembered; none by default. */
  protected String getDimensionServiceKey() {
    return null;
  }
}
