// Stand-in for the host platform: how an action shows: whether it is enabled and visible.
package com.intellij.openapi.actionSystem;

public final class Presentation {
  private boolean enabled = true;
  private boolean visible = true;
  private String text;
  private String description;
  private javax.swing.Icon icon;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public javax.swing.Icon getIcon() {
    return icon;
  }

  public void setIcon(javax.swing.Icon icon) {
    this.icon = icon;
  }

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
    copy.text = text;
    copy.description = description;
    copy.icon = icon;
    return copy;
  }
}
