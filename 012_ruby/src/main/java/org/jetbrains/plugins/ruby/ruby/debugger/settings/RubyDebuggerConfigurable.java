/*
 * Provides the Ruby debugger settings page. The constructor builds the Swing form and links the
 * evaluation-control checkbox to the limit fields. reset copies a RubyDebuggerSettings state into
 * the controls, isModified compares parsed control values with that state, and apply writes them
 * back. The "disable Spring" option is not kept in the settings state: it is read and written
 * through SpringUtil. setupUI lays out the form with a grid layout, and
 * loadLabelText/loadButtonText take mnemonic markers out of the localized texts.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.settings;

import com.intellij.DynamicBundle;
import com.intellij.openapi.options.ConfigurableUi;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;

@SuppressWarnings({"ALL"})
class RubyDebuggerConfigurable implements ConfigurableUi<RubyDebuggerSettings> {
  private JPanel myPanel;
  // Holds the timeout as free text. getTimeout parses it and applies a lower bound, so the
  // settings never store the raw text.
  private JTextField myTimeoutTextField;
  private JCheckBox myVerboseOutput;
  private JBCheckBox myMultiprocess;
  private JBCheckBox myReadFramesOfNonSuspendedThreads;
  private JBCheckBox myEvaluationControl;
  private JTextField myTimeLimitTextField;
  // A JBTextField, unlike the plain text fields, supports the placeholder set in the constructor.
  // This placeholder shows whenever the field is empty.
  private JBTextField myMemoryLimitTextField;
  private JLabel myTimeLimitLabel;
  private JLabel myMemoryLimitLabel;
  private JLabel myTimeLimitUnitsLabel;
  private JLabel myMemoryLimitUnitsLabel;
  private JCheckBox myKeyValueHashPresentation;
  private JBCheckBox myDisableSpring;

  // setupUI must run first, because every control used below is created there.
  RubyDebuggerConfigurable() {
    setupUI();

    // An empty memory field parses to 0 in getMemoryLimit, and reset empties the field for values
    // of 0 or less. The placeholder text from this bundle key therefore stands for that value.
    myMemoryLimitTextField.getEmptyText().setText(RBundle.message("ruby.debugger.debugger.unlimited.memory.limit"));
    // Only user clicks reach this listener, because setSelected does not fire action events. That
    // is why reset calls enableLimitCheckboxes itself.
    myEvaluationControl.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        enableLimitCheckboxes(myEvaluationControl.isSelected());
      }
    });
  }


  @NotNull
  public String getId() {
    return "ruby.debug.configurable";
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myPanel;
  }

  @Override
  public boolean isModified(@NotNull RubyDebuggerSettings settings) {
    RubyDebuggerSettings.RubyDebuggerSettingsState state = settings.getState();
    // Compares parsed values, not raw text. If the timeout field says "5" and the stored timeout
    // is 10, getTimeout returns 10, so that field alone does not mark the page as modified.
    return myEvaluationControl.isSelected() != state.isEvaluationControl() ||
           getTimeLimit() != state.getTimeLimit() ||
           getMemoryLimit() != state.getMemoryLimit() ||
           myVerboseOutput.isSelected() != state.isVerboseOutput() ||
           myKeyValueHashPresentation.isSelected() != state.isKeyValueHashPresentation() ||
           myMultiprocess.isSelected() != state.isMultiprocess() ||
           myReadFramesOfNonSuspendedThreads.isSelected() != state.isReadNonSuspendedFrames() ||
           getTimeout() != state.getTimeout() ||
           myDisableSpring.isSelected() != SpringUtil.isSpringDebugPatchDenied();
  }

  private int getTimeout() {
    // Text that is not an integer falls back to 10, and any smaller number is raised to 10. For
    // example "abc" gives 10, "3" gives 10, " 25 " gives 25.
    return Math.max(10, StringUtilRt.parseInt(myTimeoutTextField.getText().trim(), 10));
  }

  private int getTimeLimit() {
    // There is no lower bound here. Text that is not an integer falls back to 100, and negative
    // numbers pass through as typed.
    return StringUtilRt.parseInt(myTimeLimitTextField.getText().trim(), 100);
  }

  private int getMemoryLimit() {
    // An empty or non-numeric field gives 0. Zero is the value that reset shows as an empty field
    // with the placeholder.
    return StringUtilRt.parseInt(myMemoryLimitTextField.getText().trim(), 0);
  }

  @Override
  public void apply(@NotNull RubyDebuggerSettings settings) {
    RubyDebuggerSettings.RubyDebuggerSettingsState state = settings.getState();
    state.setTimeout(getTimeout());
    // The limits are saved even when evaluation control is off and the limit fields are disabled.
    state.setEvaluationControl(myEvaluationControl.isSelected());
    state.setTimeLimit(getTimeLimit());
    state.setMemoryLimit(getMemoryLimit());
    state.setVerboseOutput(myVerboseOutput.isSelected());
    state.setKeyValueHashPresentation(myKeyValueHashPresentation.isSelected());
    state.setMultiprocess(myMultiprocess.isSelected());
    state.setReadNonSuspendedFrames(myReadFramesOfNonSuspendedThreads.isSelected());
    // This value goes to SpringUtil rather than the state object, matching the comparison in
    // isModified and the read in reset.
    SpringUtil.setSpringDebugPatchDenied(myDisableSpring.isSelected());
  }

  @Override
  public void reset(@NotNull RubyDebuggerSettings settings) {
    RubyDebuggerSettings.RubyDebuggerSettingsState state = settings.getState();
    myTimeoutTextField.setText(String.valueOf(state.getTimeout()));
    myTimeLimitTextField.setText(String.valueOf(state.getTimeLimit()));
    // Zero or a negative limit is shown as an empty field so that the placeholder text appears. On
    // apply, an empty field is saved as 0.
    if (state.getMemoryLimit() > 0) {
      myMemoryLimitTextField.setText(String.valueOf(state.getMemoryLimit()));
    }
    else {
      myMemoryLimitTextField.setText("");
    }
    myEvaluationControl.setSelected(state.isEvaluationControl());
    // Needed because setSelected does not notify the action listener, so without this call the
    // limit fields would keep their previous enabled state.
    enableLimitCheckboxes(myEvaluationControl.isSelected());
    myKeyValueHashPresentation.setSelected(state.isKeyValueHashPresentation());
    myVerboseOutput.setSelected(state.isVerboseOutput());
    myMultiprocess.setSelected(state.isMultiprocess());
    myReadFramesOfNonSuspendedThreads.setSelected(state.isReadNonSuspendedFrames());
    myDisableSpring.setSelected(SpringUtil.isSpringDebugPatchDenied());
  }

  // Turns the limit fields and all four of their labels on or off together, so they are never
  // partly usable.
  private void enableLimitCheckboxes(boolean enable) {
    myMemoryLimitTextField.setEnabled(enable);
    myTimeLimitTextField.setEnabled(enable);
    myTimeLimitLabel.setEnabled(enable);
    myMemoryLimitLabel.setEnabled(enable);
    myTimeLimitUnitsLabel.setEnabled(enable);
    myMemoryLimitUnitsLabel.setEnabled(enable);
  }

  /**
   * Builds the settings panel and its components.
   *
   * @noinspection ALL
   */
  private void setupUI() {
    // Creates every control before any other code touches it. The outer grid has 9 rows and 4
    // columns: row 0 holds the timeout label, field, units and spacer; rows 1 to 7 hold the
    // checkboxes, with the limits sub-panel in row 4; row 8 is empty space.
    JPanel panel1 = new JPanel();
    myPanel = panel1;
    panel1.setLayout(new GridLayoutManager(9, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final Spacer spacer1 = new Spacer();
    // A vertical spacer in the last row takes the extra height, which keeps the rows above packed
    // at the top.
    panel1.add(spacer1,
               new GridConstraints(8, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                                   GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                   null, null, null));
    myVerboseOutput = new JCheckBox();
    this.loadButtonText(myVerboseOutput, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.verbose.output"));
    panel1.add(myVerboseOutput,
               new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
    myMultiprocess = new JBCheckBox();
    this.loadButtonText(myMultiprocess, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.attach.to.subprocesses.automatically.text"));
    panel1.add(myMultiprocess,
               new GridConstraints(5, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myReadFramesOfNonSuspendedThreads = new JBCheckBox();
    this.loadButtonText(myReadFramesOfNonSuspendedThreads, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.read.frames.of.non.suspended.threads.text"));
    panel1.add(myReadFramesOfNonSuspendedThreads,
               new GridConstraints(6, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label1 = new JLabel();
    this.loadLabelText(label1, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class).getString("ruby.debugger.timeout"));
    panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                           GridConstraints.SIZEPOLICY_CAN_GROW,
                                           GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myTimeoutTextField = new JTextField();
    myTimeoutTextField.setHorizontalAlignment(JTextField.LEADING);
    // The preferred width is 150 pixels. The height of -1 leaves the height to the layout.
    panel1.add(myTimeoutTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                       GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    myEvaluationControl = new JBCheckBox();
    this.loadButtonText(myEvaluationControl, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.enable.to_s.control"));
    // This checkbox sits directly above the limits sub-panel in row 4, whose fields it turns on
    // and off.
    panel1.add(myEvaluationControl,
               new GridConstraints(3, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Container panel2 = new JPanel();
    // The sub-panel has two rows, time limit and memory limit, with label, field and units placed
    // side by side in each.
    panel2.setLayout(new GridLayoutManager(2, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(panel2, new GridConstraints(4, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    myTimeLimitLabel = new JLabel();
    this.loadLabelText(myTimeLimitLabel, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.execution.time.limit"));
    panel2.add(myTimeLimitLabel,
               new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myTimeLimitTextField = new JTextField();
    myTimeLimitTextField.setText("");
    panel2.add(myTimeLimitTextField, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                         GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                         GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    myMemoryLimitLabel = new JLabel();
    this.loadLabelText(myMemoryLimitLabel, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.execution.memory.limit"));
    panel2.add(myMemoryLimitLabel,
               new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JToolBar.Separator toolBar$Separator1 = new JToolBar.Separator();
    // The separator spans both rows in column 0 and sets the limit rows off from the checkbox
    // above.
    panel2.add(toolBar$Separator1, new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                       GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                       null));
    myTimeLimitUnitsLabel = new JLabel();
    this.loadLabelText(myTimeLimitUnitsLabel, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.execution.time.limit.units"));
    panel2.add(myTimeLimitUnitsLabel, new GridConstraints(0, 3, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                          GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                                                          null, new Dimension(50, -1), null));
    myMemoryLimitUnitsLabel = new JLabel();
    this.loadLabelText(myMemoryLimitUnitsLabel, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.execution.memory.limit.units"));
    panel2.add(myMemoryLimitUnitsLabel, new GridConstraints(1, 3, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                            GridConstraints.SIZEPOLICY_FIXED,
                                                            null, new Dimension(50, -1), null));
    final Spacer spacer2 = new Spacer();
    // The spacers in column 4 take the extra width in each limit row, so labels and fields stay at
    // their set sizes on the left.
    panel2.add(spacer2, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1,
                                            null, null, null));
    final Spacer spacer3 = new Spacer();
    panel2.add(spacer3, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1,
                                            null, null, null));
    myMemoryLimitTextField = new JBTextField();
    panel2.add(myMemoryLimitTextField,
               new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel label2 = new JLabel();
    // Units text shown after the timeout field in the outer grid's row 0, column 2.
    this.loadLabelText(label2, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.timeout.units"));
    panel1.add(label2,
               new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK, 0, null, null, null));
    final Spacer spacer4 = new Spacer();
    // Takes the extra width in row 0 so the timeout field does not stretch.
    panel1.add(spacer4, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1,
                                            null, null, null));
    myKeyValueHashPresentation = new JCheckBox();
    this.loadButtonText(myKeyValueHashPresentation, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.key.value.presentation"));
    panel1.add(myKeyValueHashPresentation,
               new GridConstraints(2, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
    // The last control, in row 7, just above the spacer row.
    myDisableSpring = new JBCheckBox();
    this.loadButtonText(myDisableSpring, DynamicBundle.getBundle("messages/RBundle", RubyDebuggerConfigurable.class)
      .getString("ruby.debugger.disable.spring.for.debug"));
    panel1.add(myDisableSpring,
               new GridConstraints(7, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                                   GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent getRootComponent() {
    return myPanel;
  }

  // Removes '&' markers from a bundle text and uses the first marked character as the label's
  // mnemonic. For example "&Timeout:" shows "Timeout:" with mnemonic 'T' at index 0, and "a&&b"
  // shows "a&b" with no mnemonic.
  private void loadLabelText(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Skips the '&' so that only the character after it is appended.
        i++;
        // A '&' at the end of the text has nothing after it and is dropped.
        if (i == text.length()) break;
        // A doubled "&&" is an escaped ampersand and never sets the mnemonic. After the first
        // mnemonic, a later single '&' is still removed but changes nothing. For example "A&b&c"
        // shows "Abc" with mnemonic 'b'.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index counts characters already written to the output text, not the input, so it
          // skips the removed markers.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    // With no marker, the label's mnemonic settings are left as they are.
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  // Uses the same '&' parsing as loadLabelText, but sets the button's own mnemonic instead of a
  // label's displayed one.
  private void loadButtonText(AbstractButton button, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    button.setText(result.toString());
    if (haveMnemonic) {
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
