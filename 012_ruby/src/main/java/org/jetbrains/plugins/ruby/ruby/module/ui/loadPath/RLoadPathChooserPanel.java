/*
 * Settings panel for editing a list of load path directories: a caption label above a path chooser
 * component. isModified, apply and reset are passed straight to the chooser. The chooser's path
 * processor turns away duplicate paths with an error dialog and removes a path only if it is
 * present.
 */
package org.jetbrains.plugins.ruby.ruby.module.ui.loadPath;

import com.intellij.DynamicBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.PathsChooserComponent;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public class RLoadPathChooserPanel {
  JPanel myContentPane;
  private JPanel myPanel;
  private final PathsChooserComponent myPathsChooserComponent;

  public RLoadPathChooserPanel(@NotNull final List<String> loadPaths,
                               @Nullable Project project) {
    // This has to run first, because it creates myPanel, which the constructor fills below.
    $$$setupUI$$$();
    myPathsChooserComponent = new PathsChooserComponent(loadPaths, new PathsChooserComponent.PathProcessor() {
      public boolean addPath(List<String> paths, String path) {
        // Duplicates are rejected: the user sees an error dialog and the list is left as it was.
        if (paths.contains(path)) {
          final String title = RBundle.message("module.settings.add.directory.title");
          final String msg = RBundle.message("module.settings.directory.is.already.included");
          Messages.showErrorDialog(myContentPane, msg, title);
          return false;
        }
        paths.add(path);
        return true;
      }

      public boolean removePath(List<String> paths, String path) {
        // Returns false when the path was not in the list, so the chooser can tell that nothing
        // was removed.
        return paths.remove(path);
      }
    },
                                                        project);
    myPanel.setLayout(new BorderLayout());
    myPanel.add(myPathsChooserComponent.getContentPane(), BorderLayout.CENTER);
  }

  public JPanel getContentPane() {
    return myContentPane;
  }

  public boolean isModified() {
    return myPathsChooserComponent.isModified();
  }

  public void apply() {
    myPathsChooserComponent.apply();
  }

  public void reset() {
    myPathsChooserComponent.reset();
  }

  /**
   * Builds a two-row grid: the caption label in row 0, with fixed size and left anchor, and in row
   * 1 a growable panel that will hold the chooser.
   */
  private void $$$setupUI$$$() {
    myContentPane = new JPanel();
    myContentPane.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
    final JLabel label1 = new JLabel();
    loadLabelText(label1, DynamicBundle.getBundle("messages/RBundle", RLoadPathChooserPanel.class).getString("module.settings.dialog.load.path.list.caption"));
    myContentPane.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    myContentPane.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    myPanel = panel1;
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myContentPane;
  }

  /**
   * Strips '&' markers from the text and sets the first marked character as the label's mnemonic.
   * For example, "Load &path" becomes "Load path" with mnemonic 'p' at index 5.
   */
  private void loadLabelText(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Skips the '&'. A trailing '&' is dropped and ends the loop.
        i++;
        if (i == text.length()) break;
        // "&&" produces a literal '&'. Only the first marked character becomes the mnemonic; later
        // markers are just removed.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
