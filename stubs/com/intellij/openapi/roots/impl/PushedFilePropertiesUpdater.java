// Stand-in for the host platform: re-pushes file properties and marks files whose pushed properties changed. There is
// no indexing here, so nothing is waiting for pushed values and both do nothing.
package com.intellij.openapi.roots.impl;

import com.intellij.FilePropertyPusherBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;

public final class PushedFilePropertiesUpdater {
  private PushedFilePropertiesUpdater() {
  }

  public static PushedFilePropertiesUpdater getInstance(Project project) {
    return new PushedFilePropertiesUpdater();
  }

  public void pushAll(FilePropertyPusherBase<?>... pushers) {
  }

  public void filePropertiesChanged(VirtualFile fileOrDir, Condition<? super VirtualFile> acceptFileCondition) {
  }
}
