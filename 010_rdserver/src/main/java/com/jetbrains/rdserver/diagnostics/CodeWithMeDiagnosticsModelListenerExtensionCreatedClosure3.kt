/*
 * Suspend function object that answers a log request for a project id by calling
 * getLogsFromBackend with the session captured at construction.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.util.lifetime.Lifetime

internal class CodeWithMeDiagnosticsModelListenerExtensionCreatedClosure3(private val session: ClientAppSession) : suspend (Lifetime, RdProjectId) -> LogFileData? {
  /**
   * The lifetime argument is not used; only the id and the stored session reach
   * getLogsFromBackend.
   */
  override suspend fun invoke(lifetime: Lifetime, id: RdProjectId): LogFileData? {
    return getLogsFromBackend(id, session)
  }
}
