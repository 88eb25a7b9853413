// Stand-in for the host platform: what shows a running process to the user.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public interface ExecutionConsole extends com.intellij.openapi.ui.ComponentContainer {
  JComponent getComponent();

  JComponent getPreferredFocusableComponent();

  @Override
  default void dispose() {
  }
}
