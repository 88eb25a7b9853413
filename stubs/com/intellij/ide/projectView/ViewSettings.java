// Stand-in for the host platform: how the project view shows its nodes.
package com.intellij.ide.projectView;

public interface ViewSettings {
  ViewSettings DEFAULT = new ViewSettings() {};

  default boolean isShowMembers() {
    return false;
  }

  default boolean isStructureView() {
    return false;
  }

  default boolean isHideEmptyMiddlePackages() {
    return false;
  }

  default boolean isShowLibraryContents() {
    return false;
  }

  default boolean isShowModules() {
    return true;
  }
}
