// Stand-in for the host platform: the tree of settings pages. No tree is built here: a page has no project node above it.
package com.intellij.openapi.options.newEditor;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

public class SettingsTreeView {
  /** The project of the tree node above the page (none here: null). */
  public static Project prepareProject(Object parent, Configurable configurable) {
    return null;
  }
}
