// Stand-in for the host platform: lets distributed tests wait until the protocol's events have been delivered.
package com.intellij.remoteDev.tests

interface DistributedTestBridge {
  suspend fun syncProtocolEvents()
}
