// Stand-in for the host platform: something that says itself whether it may run while indexes are being built.
package com.intellij.openapi.project;

public interface PossiblyDumbAware {
  default boolean isDumbAware() {
    return this instanceof DumbAware;
  }
}
