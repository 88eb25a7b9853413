// Stand-in for the host platform: how an action shows: whether it is enabled and visible, its text, description,
// icon and client properties; listeners hear of each change by property name.
package com.intellij.openapi.actionSystem;

/**
 * Holds how an action shows and tells listeners of changes by property name.
 */
public final class Presentation {
  /** A text that is not there. */
  public static final java.util.function.Supplier<String> NULL_STRING = () -> null;

  private boolean enabled = true;
  private boolean visible = true;
  private String text;
  private String description;
  private javax.swing.Icon icon;
  private final java.util.Map<Object, Object> clientProperties = new java.util.concurrent.ConcurrentHashMap<>();
  private final java.beans.PropertyChangeSupport changes = new java.beans.PropertyChangeSupport(this);

  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changes.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changes.removePropertyChangeListener(listener);
  }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(com.intellij.openapi.util.Key<T> key) {
    return (T)clientProperties.get(key);
  }

  public <T> void putClientProperty(com.intellij.openapi.util.Key<T> key, T value) {
    Object old = value == null ? clientProperties.remove(key) : clientProperties.put(key, value);
    changes.firePropertyChange(key.toString(), old, value);
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    String old = this.text;
    this.text = text;
    changes.firePropertyChange("text", old, text);
  }

  public void setText(java.util.function.Supplier<String> text) {
    // The supplier is read once here, unlike the platform, which keeps it.
    setText(text.get());
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    String old = this.description;
    this.description = description;
    changes.firePropertyChange("description", old, description);
  }

  public javax.swing.Icon getIcon() {
    return icon;
  }

  public void setIcon(javax.swing.Icon icon) {
    javax.swing.Icon old = this.icon;
    this.icon = icon;
    changes.firePropertyChange("icon", old, icon);
  }

  public void setEnabled(boolean enabled) {
    // No change event fires here, unlike the platform, which fires one for enabled and visible.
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
