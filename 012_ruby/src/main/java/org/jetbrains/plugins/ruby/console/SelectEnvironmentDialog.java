/*
 * Dialog that asks for a Rails environment and whether to use the Zeus preloader, and hands the
 * answer back through a Ref supplied by the caller. The constructor builds the form, passes the
 * combo box to a shared helper for this module, and wires the Zeus checkbox to lock the combo to
 * "Default". It calls init() last. On OK the Ref gets a pair of the chosen environment and the
 * checkbox state; on cancel it gets null. In unit-test mode show() skips the window and accepts at
 * once.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.DynamicBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.rails.preload.zeus.ZeusUtil;
import org.jetbrains.plugins.ruby.tasks.rake.task.special.TaskUIUtil;

public class SelectEnvironmentDialog extends DialogWrapper {
  private JComboBox myEnvironmentComboBox;
  private JPanel myPanel;
  private JBCheckBox myUseZeusServer;
  /**
   * The caller owns this Ref and reads it after the dialog closes; the wildcard lets a Ref of any
   * supertype of the pair be passed.
   */
  private final Ref<? super Pair<String, Boolean>> myEnvironment;

  public SelectEnvironmentDialog(final Ref<? super Pair<String, Boolean>> environment, final @NotNull Module module) {
    super(false);
    // Must run first: it creates the panel, the combo box and the checkbox that the following
    // lines use.
    $$$setupUI$$$();
    setTitle(RBundle.message("rails.console.select.environment"));

    myEnvironment = environment;
    TaskUIUtil.initRailsEnvsCB_Component(null, myEnvironmentComboBox, module);

    myUseZeusServer.addItemListener(new ItemListener() {
      @Override public void itemStateChanged(ItemEvent e) {
        // While Zeus is selected the environment choice is disabled and forced to "Default", so
        // doOKAction then stores a null environment.
        myEnvironmentComboBox.setEnabled(!myUseZeusServer.isSelected());
        if (myUseZeusServer.isSelected()) myEnvironmentComboBox.setSelectedItem("Default");
      }
    });

    boolean hasZeusSupport = ZeusUtil.hasZeusSupport(module);
    myUseZeusServer.setVisible(hasZeusSupport);
    // The checkbox is hidden without Zeus support and starts checked only when Zeus is supported
    // and already running for the module; the listener is attached above, so checking it here also
    // disables the combo.
    myUseZeusServer.setSelected(hasZeusSupport && PreLoadUtil.PreLoadServer.Zeus.isRunning(module));

    // init() builds the dialog around createCenterPanel, so it has to come after the panel and its
    // controls exist.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return myPanel;
  }

  @Override
  protected void doOKAction() {
    Object selected = myEnvironmentComboBox.getSelectedItem();
    // Example: "development" with the box clear stores ("development", false); with Zeus checked
    // the combo shows "Default", which gives (null, true).
    myEnvironment.set(Pair.create("Default".equals(selected) ? null : (String)selected, myUseZeusServer.isSelected()));
    super.doOKAction();
  }

  @Override
  public void doCancelAction() {
    // Null means the dialog was dismissed, which differs from a pair whose environment is null.
    myEnvironment.set(null);
    super.doCancelAction();
  }

  @Override
  public void show() {
    // Tests get the OK result at once with whatever the combo holds, without any window.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      doOKAction();
    }
    else {
      super.show();
    }
  }

  // Builds the form: zeus checkbox on top, environment label and combo box below
  private void $$$setupUI$$$() {
    JPanel panel = new JPanel();
    myPanel = panel;
    // Three rows by two columns: the checkbox spans both columns of row 0, the label and combo sit
    // in row 1, and a spacer in row 2 takes spare height.
    panel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JLabel environmentLabel = new JLabel();
    $$$loadLabelText$$$(environmentLabel,
                        DynamicBundle.getBundle("messages/RBundle", SelectEnvironmentDialog.class)
                          .getString("rails.console.environment"));
    panel.add(environmentLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, new Dimension(50, 20), null, null));
    JComboBox environmentComboBox = new JComboBox<>();
    myEnvironmentComboBox = environmentComboBox;
    panel.add(environmentComboBox, new GridConstraints(1, 1, 1, 1, 8, 1, 2, 0, new Dimension(100, 20), null, null));
    panel.add(new Spacer(), new GridConstraints(2, 1, 1, 1, 0, 2, 1, 6, null, null, null));
    JBCheckBox useZeusServer = new JBCheckBox();
    myUseZeusServer = useZeusServer;
    $$$loadButtonText$$$(useZeusServer,
                         DynamicBundle.getBundle("messages/RBundle", SelectEnvironmentDialog.class).getString("zeus.server.use"));
    panel.add(useZeusServer, new GridConstraints(0, 0, 1, 2, 8, 0, 0, 0, null, null, null));
    // Links the label to the combo so that the label's mnemonic moves focus to it.
    environmentLabel.setLabelFor(environmentComboBox);
  }

  public JComponent $$$getRootComponent$$$() {
    return myPanel;
  }

  // Strips '&' markers from the text and uses the first marked character as mnemonic
  private void $$$loadLabelText$$$(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    int haveMnemonic = 0;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int index = 0; index < text.length(); index++) {
      // Example: "&Environment" gives "Environment" with mnemonic 'E' at index 0; "&&" gives one
      // literal '&' and no mnemonic; a lone '&' at the end is dropped.
      if (text.charAt(index) == '&') {
        index++;
        if (index == text.length()) {
          break;
        }
        // Only the first marked character becomes the mnemonic; later markers are still stripped.
        if (haveMnemonic == 0 && text.charAt(index) != '&') {
          haveMnemonic = 1;
          mnemonic = text.charAt(index);
          // The index counts positions in the output text, where earlier markers are already
          // removed.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(index));
    }
    label.setText(result.toString());
    if (haveMnemonic != 0) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  // Strips '&' markers from the text and uses the first marked character as mnemonic
  private void $$$loadButtonText$$$(AbstractButton button, String text) {
    StringBuffer result = new StringBuffer();
    int haveMnemonic = 0;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int index = 0; index < text.length(); index++) {
      if (text.charAt(index) == '&') {
        index++;
        if (index == text.length()) {
          break;
        }
        if (haveMnemonic == 0 && text.charAt(index) != '&') {
          haveMnemonic = 1;
          mnemonic = text.charAt(index);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(index));
    }
    button.setText(result.toString());
    if (haveMnemonic != 0) {
      // Same parsing as the label loader; setMnemonic sets the key, and the index picks which
      // occurrence is underlined.
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
