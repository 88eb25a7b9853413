package com.jetbrains.rdserver.connection

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.CoroutineScope

/** The last start-up step: tells the listener that the client's project session is up, its services loaded. */
internal class ClientSessionCompanionOpen(
  private val listener: RemoteClientSessionListener,
  private val definition: LifetimeDefinition,
  private val session: RemoteProjectSessionImpl,
  private val solution: Solution,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This runs after the client's services are loaded, so a listener that needs one can get it
    // here and not in beforeProjectSessionInitialized.
    listener.projectSessionInitialized(definition, session)
  }
}
