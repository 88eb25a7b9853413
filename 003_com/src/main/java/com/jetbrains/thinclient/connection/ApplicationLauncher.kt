/*
 * Holds a suspend block and starts it on demand in a stored scope and context.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.B.r
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManagerEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class ApplicationLauncher(
    private val scope: CoroutineScope,
    private val context: CoroutineContext,
    private val function: suspend CoroutineScope.() -> Unit
) : r {
    override fun m_3(): CoroutineScope {
        // The cast assumes the application implements ComponentManagerEx; otherwise it throws
        // ClassCastException.
        return (ApplicationManager.getApplication() as ComponentManagerEx).coroutineScope
    }

    override fun m() {
        // Returns at once without waiting for the block, which runs in the stored scope rather
        // than the one m_3 returns.
        scope.launch(context) {
            function()
        }
    }
}
