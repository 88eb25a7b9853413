/*
 * Suspend function object that waits for the client to mark this project as ready, then completes
 * the service's endpointConnected signal. It reads the project's rd id once, before subscribing to
 * projectIsReady for the service lifetime.
 */
package com.jetbrains.rdserver.settings

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.util.reactive.adviseUntil
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.CoroutineScope

internal class BackendPerClientSettingsStorageServiceClosure2(private val project: Project,
                                                              private val service: BackendPerClientSettingsStorageService) : suspend (CoroutineScope) -> Unit  {
  override suspend fun invoke(scope: CoroutineScope) {
    val rdProjectId = project.rdProjectId
    // Completes the endpoint connection once this project is reported ready, then stops listening
    service.appSession.protocol.settingsModel.projectIsReady.adviseUntil(service.serviceLifetime) { event ->
      if (event.newValueOpt != true) return@adviseUntil false
      // Values other than true, and events for other project ids, return false so the subscription
      // keeps listening.
      if (rdProjectId != event.key) return@adviseUntil false
      service.endpointConnected.complete(Unit)
      true
    }
  }
}
