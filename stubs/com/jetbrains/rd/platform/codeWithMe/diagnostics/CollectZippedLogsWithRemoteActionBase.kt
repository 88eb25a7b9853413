// Stand-in for the host platform: the action that collects the logs of this side and of the remote side into one zip.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking
import java.io.File

abstract class CollectZippedLogsWithRemoteActionBase : AnAction() {
  abstract suspend fun collectLogs(project: Project?, collectClientLogs: Boolean): File?

  override fun actionPerformed(e: AnActionEvent) {
    val file = runBlocking { collectLogs(e.project, true) }
    logger<CollectZippedLogsWithRemoteActionBase>().info("Logs collected: $file")
  }
}
