/*
 * Holds a suspend block that never returns normally and runs it with the caller's coroutine scope
 * as receiver.
 */
package com.jetbrains.thinclient.connection

import kotlinx.coroutines.CoroutineScope

internal class BlockScopeContinuation(
    private val block: suspend CoroutineScope.() -> Nothing,
) {
    suspend fun run(scope: CoroutineScope): Nothing {
        return scope.block()
    }
}
