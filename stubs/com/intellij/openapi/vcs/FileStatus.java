// Stand-in for the host platform: the version-control status of a file.
package com.intellij.openapi.vcs;

public interface FileStatus {
  FileStatus NOT_CHANGED = new FileStatus() {
  };
}
