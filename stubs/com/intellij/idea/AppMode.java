// Stand-in for the host platform: how the application was started. The system property idea.remote.dev.host
// marks a backend started for remote development.
package com.intellij.idea;

public final class AppMode {
  private AppMode() {
  }

  public static boolean isRemoteDevHost() {
    return Boolean.getBoolean("idea.remote.dev.host");
  }
}
