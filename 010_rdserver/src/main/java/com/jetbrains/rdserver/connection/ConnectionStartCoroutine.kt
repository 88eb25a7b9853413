/*
 * Holds a connection object and, when invoked from a coroutine, returns m().E() on it.
 */
package com.jetbrains.rdserver.connection

import com.intellij.platform.split.connection.m.B.B.p
import com.intellij.platform.split.connection.m.E.m.z

internal class ConnectionStartCoroutine(private val connection: p) {

    suspend operator fun invoke(): z = connection.m().E()
}
