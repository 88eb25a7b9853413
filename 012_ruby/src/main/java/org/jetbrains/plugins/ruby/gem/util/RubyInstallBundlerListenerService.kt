/*
 * Lets project code defer an action until the workspace model reports an added or updated Ruby
 * library named bundler. Each runCallback call launches its own watcher in the service's coroutine
 * scope.
 */
package org.jetbrains.plugins.ruby.gem.util

import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.jetbrains.plugins.ruby.gem.workspace.storage.getRubyLibraryProperties

@Service(Service.Level.PROJECT)
class RubyInstallBundlerListenerService(private val project: Project, private val cs: CoroutineScope) {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): RubyInstallBundlerListenerService {
      return project.service()
    }
  }

  // Runs the callback once a "bundler" library shows up in the workspace model changes, waiting at most 20 seconds.
  fun runCallback(callback: Runnable) {
    cs.launch {
      withTimeout(20_000) {
        // Fetching the model inside the timeout means a slow service load also counts against the
        // limit.
        val workspaceModel = (project as ComponentManagerEx).getServiceAsync(WorkspaceModel::class.java)
        // Removed libraries have no newEntity, so only added or updated ones can match.
        workspaceModel.eventLog.first { event ->
          val libraries = event.getChanges(LibraryEntity::class.java)
            .mapNotNull { it.newEntity }
            .mapNotNull { it.getRubyLibraryProperties() }
            .mapNotNull { it.name }

          if (libraries.contains("bundler")) {
            callback.run()
            // Returning true ends the wait, so the callback runs at most once. On timeout it never
            // runs.
            true
          }
          else {
            false
          }
        }
      }
    }
  }
}
