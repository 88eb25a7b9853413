// Stand-in for the frontend platform: whether a client session is connected to its backend. No backend connection
// exists here.
package com.jetbrains.rdclient.client

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

val ClientAppSession.isConnected: IPropertyView<Boolean>
  get() = Property(false)
