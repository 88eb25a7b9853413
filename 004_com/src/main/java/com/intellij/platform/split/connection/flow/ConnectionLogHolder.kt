package com.intellij.platform.split.connection.flow

import com.intellij.openapi.diagnostic.Logger

object ConnectionLogHolder {
  val log: Logger = Logger.getInstance(ConnectionService::class.java)
}

/** Category of the connection flow logger. */
class ConnectionService
