// Stand-in for the host platform: the kinds of files the workspace file index knows.
package com.intellij.workspaceModel.core.fileIndex

enum class WorkspaceFileKind {
  CONTENT,
  TEST_CONTENT,
  EXTERNAL,
  EXTERNAL_SOURCE,
  CUSTOM
}
