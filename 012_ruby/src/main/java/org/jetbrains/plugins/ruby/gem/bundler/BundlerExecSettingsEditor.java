/*
 * Edits a run configuration's bundler mode through two radio buttons in one button group, with the
 * form built in code by setupUi. resetEditorFrom copies the stored mode into the buttons and
 * enables them only when a bundler gem is found; applyEditorTo writes the selection back into the
 * configuration's BundleExecSettings. Texts come from the message bundle, where an ampersand marks
 * the mnemonic character.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.DynamicBundle;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

public class BundlerExecSettingsEditor<T extends AbstractRubyRunConfiguration> extends SettingsEditor<T> {
  /**
   * Root panel, created once in setupUi and returned by both createEditor and getRootComponent.
   */
  private JPanel myContentPane;
  private JBRadioButton myAutoJBRadioButton;
  private JBRadioButton myDisableJBRadioButton;

  public BundlerExecSettingsEditor() {
    setupUi();
  }

  @Override
  protected void resetEditorFrom(@NotNull T configuration) {
    // getFrom supplies AUTO when the configuration stores no settings.
    final BundleExecSettings.UsingBundleMode usingBundleMode = BundleExecSettings.getFrom(configuration).myUsingBundleMode;
    if (usingBundleMode == BundleExecSettings.UsingBundleMode.DISABLE) {
      myDisableJBRadioButton.setSelected(true);
    }
    else {
      myAutoJBRadioButton.setSelected(true);
    }

    // The buttons share a group, so at most one of them stays selected.
    myAutoJBRadioButton.setSelected(usingBundleMode == BundleExecSettings.UsingBundleMode.AUTO);
    // Both buttons are disabled when no bundler gem is found for the configuration, but the stored
    // mode is still shown.
    final boolean bundlerGemIsInstalled = BundlerRunConfigurationExtension.getBundlerGem(configuration, true) != null;
    myAutoJBRadioButton.setEnabled(bundlerGemIsInstalled);
    myDisableJBRadioButton.setEnabled(bundlerGemIsInstalled);
  }

  @Override
  protected void applyEditorTo(@NotNull T s) throws ConfigurationException {
    // The instance from getFrom may be a new default not attached to the configuration, which is
    // why putTo follows.
    final BundleExecSettings settings = BundleExecSettings.getFrom(s);
    // If neither button is selected, the mode keeps its previous value.
    if (myAutoJBRadioButton.isSelected()) {
      settings.myUsingBundleMode = BundleExecSettings.UsingBundleMode.AUTO;
    }
    else if (myDisableJBRadioButton.isSelected()) {
      settings.myUsingBundleMode = BundleExecSettings.UsingBundleMode.DISABLE;
    }
    BundleExecSettings.putTo(s, settings);
  }

  @Override
  protected @NotNull JComponent createEditor() {
    // Returns the panel built in the constructor, the same instance on every call.
    return myContentPane;
  }

  // Builds the form: a caption label and the two bundler mode radio buttons
  private void setupUi() {
    final Spacer vSpacer1 = new Spacer();
    final Spacer hSpacer1 = new Spacer();
    final JLabel label1 = new JBLabel();
    myContentPane = new JPanel();
    // Grid of 5 rows by 2 columns: row 0 holds the caption across both columns, rows 1 and 2 hold
    // the buttons in column 1, row 3 holds a fixed 20-pixel spacer in column 0 that indents the
    // buttons, and row 4 holds a vertical spacer taking the remaining height.
    myContentPane.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myContentPane.add(vSpacer1, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                    GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                    null, null, null));
    myContentPane.add(hSpacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                    GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                    new Dimension(20, -1), new Dimension(20, -1), new Dimension(20, -1)));
    loadLabelText(label1, DynamicBundle.getBundle("messages/RBundle", BundlerExecSettingsEditor.class)
      .getString("run.configuration.extension.bundler.checkbox.bundle.exec"));
    myContentPane.add(label1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                  GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The local and the field refer to the same button; the local is used for the rest of the
    // setup.
    final JBRadioButton autoJBRadioButton = new JBRadioButton();
    myAutoJBRadioButton = autoJBRadioButton;
    loadButtonText(autoJBRadioButton, DynamicBundle.getBundle("messages/RBundle", BundlerExecSettingsEditor.class)
      .getString("run.configuration.extension.bundler.checkbox.bundle.exec.auto"));
    autoJBRadioButton.setToolTipText(DynamicBundle.getBundle("messages/RBundle", BundlerExecSettingsEditor.class)
                                       .getString("run.configuration.extension.bundler.checkbox.bundle.exec.auto.tooltip"));
    myContentPane.add(autoJBRadioButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                             GridConstraints.SIZEPOLICY_FIXED, null,
                                                             null, null));
    final JBRadioButton disableJBRadioButton = new JBRadioButton();
    myDisableJBRadioButton = disableJBRadioButton;
    loadButtonText(disableJBRadioButton, DynamicBundle.getBundle("messages/RBundle", BundlerExecSettingsEditor.class)
      .getString("run.configuration.extension.bundler.checkbox.bundle.exec.disable"));
    myContentPane.add(disableJBRadioButton, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                GridConstraints.SIZEPOLICY_FIXED, null,
                                                                null, null));

    // The group makes the two buttons mutually exclusive.
    final ButtonGroup buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(disableJBRadioButton);
    buttonGroup1.add(autoJBRadioButton);
  }

  public JComponent getRootComponent() {
    return myContentPane;
  }

  /**
   * Strips ampersand markers: the first '&' followed by a character other than '&' makes that
   * character the mnemonic, indexed in the stripped text; "&&" gives a literal '&', and a trailing
   * '&' is dropped. Example: "Use &bundle exec" becomes "Use bundle exec" with mnemonic 'b' at
   * index 4.
   */
  private void loadLabelText(JLabel label, String text) {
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
          // The index is taken before appending, so it points at the mnemonic character in the
          // output.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    // Text without a marker leaves the label's mnemonic untouched.
    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Same ampersand parsing as loadLabelText, applied to a button through setMnemonic and its
   * displayed index.
   */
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
