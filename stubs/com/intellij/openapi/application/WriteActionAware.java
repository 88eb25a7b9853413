// Stand-in for the host platform: something that may run inside a write action (fixes, intentions).
package com.intellij.openapi.application;

public interface WriteActionAware {
  default boolean startInWriteAction() {
    return true;
  }
}
