package com.jetbrains.thinclient.actions

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.reportProgress
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class CollectLogsTask(private val project: Project) {
  suspend operator fun invoke(scope: CoroutineScope): String {
    return scope.reportProgress { _ ->
      // Upload the collected log file and return the id the uploader assigned to it
      val file = File(PathManager.getLogPath(), "idea.log")
      val id = withContext(Dispatchers.IO) {
        CollectLogsUpload(file)()
      }
      id
    }
  }
}
