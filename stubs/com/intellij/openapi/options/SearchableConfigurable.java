// Stand-in for the host platform: a settings page with an id, found by search.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable, UnnamedConfigurable {
  String getId();

  String getDisplayName();

  @Override
  default void disposeUIResources() {
  }
}
