// Stand-in for the host platform: a component whose state the host saves and loads.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);

  default void noStateLoaded() {
  }

  default void initializeComponent() {
  }
}
