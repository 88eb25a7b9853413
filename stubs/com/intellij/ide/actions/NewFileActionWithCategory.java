// Stand-in for the host platform: a new-file action that names the category it is listed under.
package com.intellij.ide.actions;

public interface NewFileActionWithCategory {
  String getCategory();
}
