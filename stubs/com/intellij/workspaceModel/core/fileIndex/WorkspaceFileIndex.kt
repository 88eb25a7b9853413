// Stand-in for the host platform: the workspace file index: the file sets the registered contributors find in the
// entities of the project's workspace model, looked up from a file up through its folders.
package com.intellij.workspaceModel.core.fileIndex

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

class WorkspaceFileIndex(private val project: Project) {
  /**
   * The set holding the file (its root is the file or a folder above it) whose data is of the class, among the
   * sets of the kinds asked for; excluded roots hide what is below them when exclusion is honoured.
   */
  fun <D : WorkspaceFileSetData> findFileSetWithCustomData(file: VirtualFile,
                                                           honorExclusion: Boolean,
                                                           includeContentSets: Boolean,
                                                           includeContentNonIndexableSets: Boolean,
                                                           includeExternalSets: Boolean,
                                                           includeExternalSourceSets: Boolean,
                                                           includeCustomKindSets: Boolean,
                                                           customDataClass: Class<out D>): WorkspaceFileSetWithCustomData<D>? {
    val sets = ArrayList<FileSet>()
    val excluded = ArrayList<VirtualFileUrl>()
    val storage = WorkspaceModel.getInstance(project).currentSnapshot
    val registrar = object : WorkspaceFileSetRegistrar {
      override fun registerFileSet(root: VirtualFileUrl, kind: WorkspaceFileKind, entity: WorkspaceEntity, customData: WorkspaceFileSetData?) {
        sets.add(FileSet(root, kind, customData))
      }

      override fun registerExcludedRoot(excludedRoot: VirtualFileUrl, entity: WorkspaceEntity) {
        excluded.add(excludedRoot)
      }
    }
    // Each lookup runs every contributor over the current snapshot here, while the platform keeps
    // a built index.
    for (contributor in EP_NAME.extensionList) {
      @Suppress("UNCHECKED_CAST")
      register(contributor as WorkspaceFileIndexContributor<WorkspaceEntity>, storage, registrar)
    }
    var current: VirtualFile? = file
    while (current != null) {
      if (honorExclusion && excluded.any { it.url == current!!.url }) return null
      for (set in sets) {
        if (set.root.url != current.url || !customDataClass.isInstance(set.data)) continue
        val wanted = when (set.kind) {
          WorkspaceFileKind.CONTENT, WorkspaceFileKind.TEST_CONTENT -> includeContentSets || includeContentNonIndexableSets
          WorkspaceFileKind.EXTERNAL -> includeExternalSets
          WorkspaceFileKind.EXTERNAL_SOURCE -> includeExternalSourceSets
          WorkspaceFileKind.CUSTOM -> includeCustomKindSets
        }
        if (!wanted) continue
        val root = current
        @Suppress("UNCHECKED_CAST")
        val data = customDataClass.cast(set.data) as D
        return object : WorkspaceFileSetWithCustomData<D> {
          override val root: VirtualFile = root
          override val kind: WorkspaceFileKind = set.kind
          override val data: D = data
        }
      }
      current = current.parent
    }
    return null
  }

  private fun <E : WorkspaceEntity> register(contributor: WorkspaceFileIndexContributor<E>, storage: EntityStorage,
                                             registrar: WorkspaceFileSetRegistrar) {
    storage.entities(contributor.entityClass).forEach { contributor.registerFileSets(it, registrar, storage) }
  }

  private class FileSet(val root: VirtualFileUrl, val kind: WorkspaceFileKind, val data: WorkspaceFileSetData?)

  companion object {
    private val EP_NAME = ExtensionPointName<WorkspaceFileIndexContributor<*>>("com.intellij.workspaceModel.fileIndexContributor")

    /** The index reads the project's current workspace model on each lookup. */
    @JvmStatic
    fun getInstance(project: Project): WorkspaceFileIndex = WorkspaceFileIndex(project)
  }
}
