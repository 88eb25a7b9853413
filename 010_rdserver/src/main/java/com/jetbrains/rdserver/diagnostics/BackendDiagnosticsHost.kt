package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.rdserver.core.protocol

/** The backend's side of a client's diagnostics: asks the client for its logs. */
@Service(Service.Level.APP)
class BackendDiagnosticsHost(private val session: ClientAppSession) {
  companion object {
    /**
     * The instance comes from [session], so each client's logs are asked for over its own
     * protocol.
     */
    fun getInstance(session: ClientAppSession): BackendDiagnosticsHost = session.service()
  }

  /** The client's logs, announced for file transmission; null when the client has none to send. */
  suspend fun getLog(): LogFileData? = session.protocol.codeWithMeDiagnosticsModel.collectClientLogs.startSuspending(Unit)
}
