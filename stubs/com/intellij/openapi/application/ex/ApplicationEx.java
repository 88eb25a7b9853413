// Stand-in for the host platform: the application with its save switch.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;

public interface ApplicationEx extends Application {
  /** Saving is allowed unless the application says otherwise. */
  default boolean isSaveAllowed() {
    return true;
  }
}
