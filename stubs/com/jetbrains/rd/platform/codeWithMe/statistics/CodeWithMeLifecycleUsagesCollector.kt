// Stand-in for the host platform: the usage statistics of a remote-development session's life cycle (logged here).
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.openapi.diagnostic.Logger

object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    private val log = Logger.getInstance(CodeWithMeLifecycleLogger::class.java)

    fun onConnectionFailed(hostKind: String, pingDirect: Int, pingUiThread: Int) {
      log.info("connection failed: host=$hostKind ping=$pingDirect/$pingUiThread")
    }

    fun onReconnectionFailed(connectionType: String, reconnect: Boolean, hostKind: String, pingDirect: Int, pingUiThread: Int) {
      log.info("reconnection failed: type=$connectionType reconnect=$reconnect host=$hostKind ping=$pingDirect/$pingUiThread")
    }

    fun onReconnectionSucceeded(connectionType: String, reconnect: Boolean, hostKind: String, pingDirect: Int, pingUiThread: Int,
                                durationMs: Long, relay: Boolean, linkFlowType: String?) {
      log.info("reconnected: type=$connectionType reconnect=$reconnect host=$hostKind ping=$pingDirect/$pingUiThread " +
               "in ${durationMs}ms relay=$relay, link flow $linkFlowType")
    }
  }
}
