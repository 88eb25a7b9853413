/*
 * Forwards a computed inline-debugger source position to the client callback model, converting it
 * with the session's app session in a later run on the application thread.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.util.application
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XInlineDebuggerDataCallback
import com.jetbrains.codeWithMe.model.InlineDebuggerDataCallback

class ClientCompositeNodeCreateValueModelClosure1x1x8x1 internal constructor(private val session: ClientProjectSession, private val callbackModel: InlineDebuggerDataCallback) : XInlineDebuggerDataCallback() {
    override fun computed(position: XSourcePosition?) {
        application.invokeLater {
            // Each of these checks drops the result silently: no client id, a null position, or a
            // position whose conversion gives null.
            BackendDebuggerHost.currentClientIdOrNull() ?: return@invokeLater
            if (position == null) return@invokeLater
            val model = position.toModel(session.appSession) ?: return@invokeLater
            callbackModel.computed.start(model)
        }
    }

}
