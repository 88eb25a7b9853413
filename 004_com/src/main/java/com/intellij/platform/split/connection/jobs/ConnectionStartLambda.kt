package com.intellij.platform.split.connection.jobs

import com.intellij.platform.split.connection.frames.protocol.messages.ConnectionResult
import kotlinx.coroutines.CoroutineScope

/**
 * Лямбда-блок, запускающий сессию подключения.
 *
 * @param scope корутин-скоуп выполнения.
 * @return результат подключения
 */
internal class ConnectionStartLambda(
    private val host: ConnectResult,
) {
    suspend operator fun invoke(scope: CoroutineScope): ConnectionResult {
        return this.host.sessionHandle.start()
    }
}
