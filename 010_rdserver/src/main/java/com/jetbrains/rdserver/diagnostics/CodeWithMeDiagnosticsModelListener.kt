/*
 * Installs the backend's handlers on each client's diagnostics model once that client's protocol
 * extension exists, so requests for backend logs and fingerprints are answered per client session.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.jetbrains.codeWithMe.model.CodeWithMeDiagnosticsModel
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListener

/** Answers a client's requests for the backend's logs and fingerprints. */
internal class CodeWithMeDiagnosticsModelListener : PerClientProtocolExtListener<CodeWithMeDiagnosticsModel> {
  /**
   * Picks which model of the client's protocol this listener binds to.
   */
  override fun model(protocol: IProtocol): CodeWithMeDiagnosticsModel = protocol.codeWithMeDiagnosticsModel

  override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: CodeWithMeDiagnosticsModel) {
    // Only the log handler is given the session. The fingerprint handler is built with no
    // arguments.
    model.collectBackendLogs.setSuspendPreserveClientId(handler = CodeWithMeDiagnosticsModelListenerExtensionCreatedClosure3(session))
    model.getFingerprints.setSuspendPreserveClientId(handler = CodeWithMeDiagnosticsModelListenerExtensionCreatedClosure4())
  }
}
