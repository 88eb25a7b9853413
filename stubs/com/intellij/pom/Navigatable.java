// Stand-in for the host platform: something the editor can navigate to.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);

  boolean canNavigate();

  boolean canNavigateToSource();

  /** What navigating here opens: this navigatable itself. */
  default com.intellij.platform.backend.navigation.NavigationRequest navigationRequest() {
    return com.intellij.platform.backend.navigation.NavigationRequest.rawNavigationRequest(this);
  }
}
