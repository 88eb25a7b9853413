// Stand-in for the host platform: the version-control status of the file an item lies in; with no version control
// here, every item is unchanged.
package com.intellij.navigation;

import com.intellij.openapi.vcs.FileStatus;

public final class NavigationItemFileStatus {
  private NavigationItemFileStatus() {
  }

  public static FileStatus get(NavigationItem item) {
    return FileStatus.NOT_CHANGED;
  }
}
