/*
 * Suspend function object that calls BackendReportIssueAction.computeLobbyServersToURLs, then runs
 * a nested closure built from the same project inside reportProgress on the given scope.
 */
package com.intellij.cwm.plugin.diagnostics

import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.reportProgress
import kotlinx.coroutines.CoroutineScope

internal class BackendReportIssueActionActionPerformedClosure1x1(private val project: Project) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    BackendReportIssueAction.computeLobbyServersToURLs()
    scope.reportProgress(action = BackendReportIssueActionActionPerformedClosure1x1x1(project))
  }
}
