// Stand-in for the host platform: a project's workspace model, a snapshot replaced on each update,
// with the changes published on the event log.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.VersionedStorageChange
import com.intellij.platform.workspace.storage.impl.url.VirtualFileUrlManagerImpl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

@Service(Service.Level.PROJECT)
class WorkspaceModel {
  @Volatile
  var currentSnapshot: ImmutableEntityStorage = MutableEntityStorage.create().toSnapshot()
    private set

  private val changes = MutableSharedFlow<VersionedStorageChange>(extraBufferCapacity = 64)

  val virtualFileUrlManager: VirtualFileUrlManager = VirtualFileUrlManagerImpl()

  val eventLog: Flow<VersionedStorageChange>
    get() = changes

  /**
   * Unlike the platform, which requires a write action here, this stub takes only the object's
   * lock and runs the updater on the caller's thread.
   */
  @Synchronized
  fun updateProjectModel(description: String, updater: (MutableEntityStorage) -> Unit) {
    val before = currentSnapshot
    val builder = MutableEntityStorage.from(before)
    updater(builder)
    currentSnapshot = builder.toSnapshot()
    changes.tryEmit(VersionedStorageChange(before, currentSnapshot))
  }

  suspend fun update(description: String, updater: (MutableEntityStorage) -> Unit) {
    updateProjectModel(description, updater)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WorkspaceModel = project.getService(WorkspaceModel::class.java)
  }
}
