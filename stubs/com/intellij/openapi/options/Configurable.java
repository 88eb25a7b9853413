// Stand-in for the host platform: a settings page: a named piece of settings; a page may show a component above itself.
package com.intellij.openapi.options;

import java.awt.Component;
import javax.swing.JComponent;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  default String getHelpTopic() {
    return null;
  }

  @Override
  default void disposeUIResources() {
  }

  /** A page that shows a component at the top of the settings, driven through a controller. */
  interface TopComponentProvider {
    JComponent getCenterComponent(TopComponentController controller);
  }

  /** What the top component may change: the component to its left and a progress indicator. */
  interface TopComponentController {
    void setLeftComponent(Component component);

    void showProgress(boolean start);
  }
}
