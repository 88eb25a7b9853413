// Stand-in for the host platform: a validation failure of an input, with its message.
package com.intellij.openapi.ui;

public class ValidationInfo {
  public final String message;

  public final javax.swing.JComponent component;

  public ValidationInfo(String message) {
    this(message, null);
  }

  public ValidationInfo(String message, javax.swing.JComponent component) {
    this.message = message;
    this.component = component;
  }
}
