// Stand-in for the host platform: the panel showing one settings page at a time.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;

public class ConfigurableCardPanel {
  /** The page's component, its values reset from the settings; null when the page has none. */
  public static JComponent createConfigurableComponent(Configurable configurable) {
    JComponent component = configurable.createComponent();
    if (component != null) configurable.reset();
    return component;
  }
}
