/*
 * Suspend function object that calls computeLobbyServersToURLs, then uploads the given file
 * through LogUploader.uploadFile and returns the string it yields, which may be null.
 */
package com.intellij.cwm.plugin.diagnostics

import com.intellij.ide.logsUploader.LogUploader
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class BackendReportIssueActionActionPerformedUploadedLogsIdClosure1x1x1x1(private val file: File) : suspend (CoroutineScope) -> String? {
  override suspend fun invoke(scope: CoroutineScope): String? {
    BackendReportIssueAction.computeLobbyServersToURLs()
    return LogUploader.uploadFile(file.toPath())
  }
}
