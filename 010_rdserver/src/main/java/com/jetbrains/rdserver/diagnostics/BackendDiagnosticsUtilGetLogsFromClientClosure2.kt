/*
 * Gets the file-transmission service for the client's session on the event-dispatch thread, then
 * waits for the announced log file to arrive and returns it. A transfer that yields no file fails
 * with a LogTransmissionException naming the client.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext
import java.io.File

/** Receives the log file the client [name] announced in [request]. */
internal class BackendDiagnosticsUtilGetLogsFromClientClosure2(
  private val request: LogFileData,
  private val name: String,
  private val session: ClientAppSession,
) : suspend (CoroutineScope) -> File {
  override suspend fun invoke(scope: CoroutineScope): File {
    // Only the service lookup runs on the EDT. withContext returns to the caller's context, so the
    // await below does not block that thread.
    val transmissionService = withContext(Dispatchers.EDT, BackendDiagnosticsUtilGetLogsFromClientFileTransmissionHostClosure2x1(session))
    return transmissionService.receiveFileAsync(FileTransmissionRequest(request.name, request.uuid)).await()
      ?: throw LogTransmissionException("$name sent no logs")
  }
}
