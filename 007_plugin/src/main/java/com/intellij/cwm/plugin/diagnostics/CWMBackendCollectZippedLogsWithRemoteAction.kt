/*
 * Provides a log-collection action that gets its zipped logs from collectLogsBackend, passing
 * through whether client logs are included. The action is enabled and visible only when a project
 * is open and remote client sessions exist.
 */
package com.intellij.cwm.plugin.diagnostics

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.diagnostics.CollectZippedLogsWithRemoteActionBase
import com.jetbrains.rdserver.diagnostics.collectLogsBackend
import java.io.File

class CWMBackendCollectZippedLogsWithRemoteAction : CollectZippedLogsWithRemoteActionBase(), DumbAware {

  override fun update(e: AnActionEvent) {
    val project = e.project
    // Both conditions gate the menu entry, so an open project without remote sessions hides the
    // action.
    e.presentation.isEnabledAndVisible = project != null && canCollectRemoteLogs(project)
  }

  /**
   * Update runs on a background thread, which is where the session lookup in update happens.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  /**
   * The backend helper's result, possibly null, is returned unchanged.
   */
  override suspend fun collectLogs(project: Project?, collectClientLogs: Boolean): File? =
    collectLogsBackend(project, collectClientLogs)

  // Without a project, falls back to the application-wide remote sessions
  fun canCollectRemoteLogs(project: Project?): Boolean =
    (project?.let { ClientSessionsUtil.sessions(it, ClientKind.REMOTE) }
     ?: ClientSessionsUtil.sessions(application, ClientKind.REMOTE)).isNotEmpty()

}
