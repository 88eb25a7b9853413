package com.jetbrains.thinclient.connection.errors

import com.intellij.platform.split.connection.ConnectionDeclineReason

/** The backend declined the connection; reconnecting will not help. */
class ConnectionFailureException(val reason: ConnectionDeclineReason) : NonRetriableConnectionException("Connection declined: $reason")
