// Stand-in for the host platform: the settings page of a project generator in the new-project wizard.
package com.intellij.platform;

import com.intellij.openapi.ui.ValidationInfo;

import javax.swing.JComponent;

public interface ProjectGeneratorPeer<T> {
  JComponent getComponent();

  /** The settings entered on the page. */
  T getSettings();

  /** The first problem of the entered settings, or null. */
  ValidationInfo validate();
}
