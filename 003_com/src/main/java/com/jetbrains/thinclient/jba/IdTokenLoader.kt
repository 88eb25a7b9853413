/*
 * Supplies an ID token read from the listener's info service on request.
 */
package com.jetbrains.thinclient.jba

private class IdTokenLoader(private val listener: ThinClientJbaInfoModelListener) {

    suspend fun load(): String {
        // Read anew on every call; nothing is cached here.
        return listener.jbaInfoService.idToken
    }
}
