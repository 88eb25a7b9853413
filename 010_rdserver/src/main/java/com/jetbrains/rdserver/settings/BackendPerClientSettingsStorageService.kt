package com.jetbrains.rdserver.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.idea.LifetimedService
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A remote client's settings: they are read and written once the client reports a project ready to take them. */
class BackendPerClientSettingsStorageService(val appSession: ClientAppSession) : LifetimedService() {
  /** Completed when the client's settings endpoint is connected. */
  val endpointConnected: CompletableDeferred<Unit> = CompletableDeferred()

  fun connectWhenProjectIsReady(project: Project, scope: CoroutineScope) {
    // Returns at once. The connecting runs in [scope] and is cancelled with it.
    scope.launch { BackendPerClientSettingsStorageServiceClosure2(project, this@BackendPerClientSettingsStorageService)(this) }
  }
}
