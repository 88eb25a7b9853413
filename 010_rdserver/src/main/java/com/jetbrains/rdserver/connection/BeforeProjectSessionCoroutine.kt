/*
 * Wraps a listener callback as a suspend function value, so it can be launched as a coroutine body
 * with its lifetime definition and project session fixed in advance.
 */
package com.jetbrains.rdserver.connection

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.CoroutineScope

internal class BeforeProjectSessionCoroutine(
    private val listener: RemoteClientSessionListener,
    private val definition: LifetimeDefinition,
    private val session: RemoteProjectSessionImpl,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused; the return type is whatever the listener call returns.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        listener.beforeProjectSessionInitialized(definition, session)
}
