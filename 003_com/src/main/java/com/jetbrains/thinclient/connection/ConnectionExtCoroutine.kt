/*
 * Installs the connection extension for one model and backend session, using RemoteListener.shared
 * as the listener.
 */
package com.jetbrains.thinclient.connection

import com.jetbrains.codeWithMe.model.CodeWithMeConnectionExtModel

internal class ConnectionExtCoroutine(
    private val model: CodeWithMeConnectionExtModel,
    private val session: BackendSession,
) {
    suspend fun run() {
        ConnectionExtInstaller.install(RemoteListener.shared, model, session)
    }
}
