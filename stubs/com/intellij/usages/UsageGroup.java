// Stand-in for the host platform: a group of usages in the find-usages view (a class, a file, ...).
package com.intellij.usages;

import com.intellij.openapi.vcs.FileStatus;
import com.intellij.pom.Navigatable;

import javax.swing.Icon;

public interface UsageGroup extends Comparable<UsageGroup>, Navigatable {
  Icon getIcon();

  String getPresentableGroupText();

  FileStatus getFileStatus();

  boolean isValid();
}
