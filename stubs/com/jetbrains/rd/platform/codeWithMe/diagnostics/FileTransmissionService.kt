// Stand-in for the host platform: passes files between the backend and one client. No client is connected here:
// a sending or receiving fails at once.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.io.File
import java.util.concurrent.CompletableFuture

class FileTransmissionService private constructor(private val session: ClientAppSession) {
  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): FileTransmissionService = FileTransmissionService(session)
  }

  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Unit> =
    CompletableFuture.failedFuture(LogTransmissionException("No file transmission to ${session.name}: ${request.name}"))

  fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File?> =
    CompletableFuture.failedFuture(LogTransmissionException("No file transmission from ${session.name}: ${request.name}"))
}
