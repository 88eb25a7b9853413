// Stand-in for the host platform: a settings page whose UI DSL panel is bound to the settings it edits.
package com.intellij.openapi.options;

import com.intellij.openapi.ui.DialogPanel;
import javax.swing.JComponent;

public abstract class BoundConfigurable implements Configurable {
  private final String myDisplayName;
  private DialogPanel myPanel;

  protected BoundConfigurable(String displayName) {
    myDisplayName = displayName;
  }

  public abstract DialogPanel createPanel();

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public JComponent createComponent() {
    if (myPanel == null) myPanel = createPanel();
    return myPanel;
  }

  /** The panel does not track edits, so a page whose panel was made counts as modified. */
  @Override
  public boolean isModified() {
    return myPanel != null;
  }

  @Override
  public void apply() {
    if (myPanel != null) myPanel.apply();
  }

  @Override
  public void reset() {
    if (myPanel != null) myPanel.reset();
  }
}
