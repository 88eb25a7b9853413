/*
 * Wraps a suspend block so that execute, run inside a coroutine scope, passes an
 * ApplicationLauncher built from that scope, context and block to a session method looked up
 * through ReflectionBridge.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.account.SessionBase
import com.jetbrains.codeWithMe.model.ReflectionBridge
import kotlinx.coroutines.CoroutineScope
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext

internal class ConnectionLambda(private val session: SessionBase, private val context: CoroutineContext, private val block: suspend CoroutineScope.() -> Unit) {

    suspend fun CoroutineScope.execute() {

        val methodKey = 94278703400210L
        // The XORed key is cut into bits 32–63, bits 8–31 and bits 0–7, which become the integer
        // and byte arguments below.
        val mixedKey = methodKey xor 0x263cacd43313L
        val high = (mixedKey ushr 32).toInt()
        val middle = (mixedKey shl 32 ushr 40).toInt()
        val low = (mixedKey shl 56 ushr 56).toInt()

        // Hands a handler bound to this scope to the session through the reflection bridge
        val arguments = ReflectionBridge.args(
            high,
            middle,
            ApplicationLauncher(this, context, block),
            low.toByte()
        )
        val method = ReflectionBridge.method(4660886717276481709L, methodKey)
        try {
            method.invoke(session, *arguments)
        } catch (e: InvocationTargetException) {
            // Rethrows the invoked method's own exception instead of the reflection wrapper.
            throw e.targetException
        }
    }
}
