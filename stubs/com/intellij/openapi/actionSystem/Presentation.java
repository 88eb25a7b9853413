// Stand-in for the host platform: how an action shows: whether it is enabled and visible.
package com.intellij.openapi.actionSystem;

public final class Presentation {
  private boolean enabled = true;
  private boolean visible = true;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }

  public boolean isEnabledAndVisible() {
    return enabled && visible;
  }

  public Presentation clone() {
    Presentation copy = new Presentation();
    copy.enabled = enabled;
    copy.visible = visible;
    return copy;
  }
}
