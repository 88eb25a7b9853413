package com.intellij.cwm.plugin.diagnostics

import com.intellij.openapi.diagnostic.Logger
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.ProgressReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val logger: Logger = logger<BackendReportIssueAction>()

private val YT_URL_TEMPLATE: String = ""

/** Collects the host's and guests' logs, uploads them and opens the issue form with the uploaded logs' id. */
class BackendReportIssueAction : AnAction(), DumbAware {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = e.project != null
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    scope.launch { BackendReportIssueActionActionPerformedClosure1x1(project)(this) }
  }

  companion object {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The lobby servers by name, with the address each is reached at. */
    fun computeLobbyServersToURLs(): Map<String, String> =
      FollowMeManager.getConfigurations()?.associate { it.name to it.url }.orEmpty()

    /** Opens the issue form; [uploadedLogsId] names the uploaded logs when the upload succeeded. */
    fun openIssueForm(uploadedLogsId: String?) {
      logger.info("Opening the issue form, logs: $uploadedLogsId")
      BrowserUtil.browse(YT_URL_TEMPLATE.format(uploadedLogsId.orEmpty()))
    }
  }
}

/** The report's steps: collect the logs, upload them, open the form. */
internal class BackendReportIssueActionActionPerformedClosure1x1x1(private val project: Project) : suspend (ProgressReporter) -> Unit {
  override suspend fun invoke(reporter: ProgressReporter) {
    val file = reporter.itemStep { BackendReportIssueActionActionPerformedFileClosure1x1x1x1(project)(this) } ?: return
    val uploadedLogsId = reporter.itemStep { BackendReportIssueActionActionPerformedUploadedLogsIdClosure1x1x1x1(file)(this) }
    BackendReportIssueAction.openIssueForm(uploadedLogsId)
  }
}
