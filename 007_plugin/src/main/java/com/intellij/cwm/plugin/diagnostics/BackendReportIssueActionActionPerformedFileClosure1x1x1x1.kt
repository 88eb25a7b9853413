/*
 * Suspend function object that calls computeLobbyServersToURLs, then collects the project's logs
 * with CWMBackendCollectZippedLogsWithRemoteAction, passing true, and returns the resulting file
 * or null.
 */
package com.intellij.cwm.plugin.diagnostics

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class BackendReportIssueActionActionPerformedFileClosure1x1x1x1(private val project: Project) : suspend (CoroutineScope) -> File? {
  override suspend fun invoke(scope: CoroutineScope): File? {
    BackendReportIssueAction.computeLobbyServersToURLs()
    return CWMBackendCollectZippedLogsWithRemoteAction().collectLogs(project, true)
  }
}
