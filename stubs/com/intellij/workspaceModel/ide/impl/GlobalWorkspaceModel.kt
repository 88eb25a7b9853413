// Stand-in for the host platform: GlobalWorkspaceModel (the application-wide workspace model of one machine, a
// snapshot replaced on each update).
package com.intellij.workspaceModel.ide.impl

import com.intellij.platform.eel.EelMachine
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.intellij.platform.workspace.storage.impl.url.VirtualFileUrlManagerImpl
import java.util.concurrent.ConcurrentHashMap

class GlobalWorkspaceModel private constructor(val machine: EelMachine) {
  /**
   * Starts empty, whereas the platform's model loads the application-wide SDKs and libraries.
   */
  @Volatile
  var currentSnapshot: ImmutableEntityStorage = MutableEntityStorage.create().toSnapshot()
    private set

  private val virtualFileUrlManager: VirtualFileUrlManager = VirtualFileUrlManagerImpl()

  fun getVirtualFileUrlManager(): VirtualFileUrlManager = virtualFileUrlManager

  @Synchronized
  fun updateModel(description: String, updater: (MutableEntityStorage) -> Unit) {
    val builder = MutableEntityStorage.from(currentSnapshot)
    updater(builder)
    currentSnapshot = builder.toSnapshot()
  }

  companion object {
    private val instances = ConcurrentHashMap<EelMachine, GlobalWorkspaceModel>()

    @JvmStatic
    fun getInstance(machine: EelMachine): GlobalWorkspaceModel = instances.computeIfAbsent(machine) { GlobalWorkspaceModel(it) }

    @JvmStatic
    fun getInstancesBlocking(): List<GlobalWorkspaceModel> = instances.values.toList()
  }
}
