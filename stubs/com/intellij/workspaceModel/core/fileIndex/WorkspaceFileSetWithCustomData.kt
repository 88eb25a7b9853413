// Stand-in for the host platform: a file set of the workspace file index, with the data its contributor attached.
package com.intellij.workspaceModel.core.fileIndex

import com.intellij.openapi.vfs.VirtualFile

interface WorkspaceFileSetWithCustomData<D : WorkspaceFileSetData> {
  val root: VirtualFile
  val kind: WorkspaceFileKind
  val data: D
}
