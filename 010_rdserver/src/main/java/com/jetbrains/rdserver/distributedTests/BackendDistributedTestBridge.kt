/*
 * Backend side of the distributed test bridge: syncing protocol events visits the client sessions
 * and has each session's test host sync its own events.
 */
package com.jetbrains.rdserver.distributedTests

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.remoteDev.tests.DistributedTestBridge
import com.intellij.util.application

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class BackendDistributedTestBridge : DistributedTestBridge {
  override suspend fun syncProtocolEvents() {
    // Sessions are selected by ClientKind.REMOTE, and the test host is looked up separately for
    // each session through getInstance.
    ClientSessionsUtil.forEachSessionSuspending(application, ClientKind.REMOTE) { session ->
      BackendDistributedTestHost.getInstance(session).syncProtocolEvents()
    }
  }
}
