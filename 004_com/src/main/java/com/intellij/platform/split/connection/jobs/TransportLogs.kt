@file:JvmName("TransportLogs")

package com.intellij.platform.split.connection.jobs

import com.intellij.openapi.diagnostic.Logger

val log: Logger = Logger.getInstance(ConnectionMonitor::class.java)

/** Category of the transport logger. */
class ConnectionMonitor
