// Stand-in for the host platform: a settings page for a named object, with a name field above the object's options.
package com.intellij.openapi.ui;

import com.intellij.openapi.options.Configurable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

public abstract class NamedConfigurable<T> implements Configurable {
  private final JTextField myNameField = new JTextField();
  private final boolean myNameEditable;
  private final Runnable myUpdateTree;

  protected NamedConfigurable(boolean isNameEditable, Runnable updateTree) {
    myNameEditable = isNameEditable;
    myUpdateTree = updateTree;
    myNameField.setEditable(isNameEditable);
  }

  public void setNameFieldShown(boolean shown) {
    myNameField.setVisible(shown);
  }

  public abstract void setDisplayName(String name);

  public abstract T getEditableObject();

  public abstract String getBannerSlogan();

  public abstract JComponent createOptionsPanel();

  public Icon getIcon(boolean expanded) {
    return null;
  }

  /** The name field over the options; an edited name is set as the display name and the tree is updated. */
  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel(new BorderLayout());
    myNameField.setText(getDisplayName());
    if (myNameEditable) {
      myNameField.addActionListener(e -> {
        setDisplayName(myNameField.getText());
        if (myUpdateTree != null) myUpdateTree.run();
      });
    }
    panel.add(myNameField, BorderLayout.NORTH);
    panel.add(createOptionsPanel(), BorderLayout.CENTER);
    return panel;
  }
}
