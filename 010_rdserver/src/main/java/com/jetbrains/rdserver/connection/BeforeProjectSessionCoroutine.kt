package com.jetbrains.rdserver.connection

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

internal class BeforeProjectSessionCoroutine(
    private val listener: RemoteClientSessionListener,
    private val definition: LifetimeDefinition,
    private val session: RemoteProjectSessionImpl,
) {

    suspend operator fun invoke() =
        listener.beforeProjectSessionInitialized(definition, session)
}
