// Stand-in for the host platform: a group of attach targets as they are shown: its order, name and each item's text.
package com.intellij.xdebugger.attach;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface XAttachPresentationGroup<T> {
  int getOrder();

  String getGroupName();

  String getItemDisplayText(Project project, T info, UserDataHolder dataHolder);

  /** The icon shown beside the item; none by default. */
  default javax.swing.Icon getItemIcon(Project project, T info, UserDataHolder dataHolder) {
    return null;
  }
}
