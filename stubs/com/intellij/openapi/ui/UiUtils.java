// Stand-in for the host platform: helpers for form components.
package com.intellij.openapi.ui;

import com.intellij.util.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;

public final class UiUtils {
  private UiUtils() {
  }

  /** The text the field shows while it is empty (kept only when its text field can show one). */
  public static StatusText getEmptyText(TextFieldWithBrowseButton field) {
    return field.getTextField() instanceof ComponentWithEmptyText component ? component.getEmptyText() : new StatusText();
  }
}
