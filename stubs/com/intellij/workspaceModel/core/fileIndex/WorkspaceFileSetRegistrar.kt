// Stand-in for the host platform: takes the file sets and excluded roots a contributor finds in an entity.
package com.intellij.workspaceModel.core.fileIndex

import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface WorkspaceFileSetRegistrar {
  fun registerFileSet(root: VirtualFileUrl, kind: WorkspaceFileKind, entity: WorkspaceEntity, customData: WorkspaceFileSetData?)

  fun registerExcludedRoot(excludedRoot: VirtualFileUrl, entity: WorkspaceEntity)
}
