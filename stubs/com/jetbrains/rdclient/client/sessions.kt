// Stand-in for the frontend platform: the frontend's session of its backend, and whether it is connected. No backend connection
// exists here.
package com.jetbrains.rdclient.client

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

val ClientAppSession.isConnected: IPropertyView<Boolean>
  get() = Property(false)

/** The session through which this frontend talks to its backend, or null when there is none. */
fun Application.getFrontendSessionOrNull(): ClientAppSession? = ClientSessionsManager.getAppSessions(ClientKind.REMOTE).firstOrNull()

/** The protocol of a session with a backend; no session here has one. */
val ClientAppSession.protocol: IProtocol
  get() = throw IllegalStateException("$name has no backend protocol here")
