package com.intellij.platform.split.connection.events.log

import com.intellij.openapi.diagnostic.Logger

object EventsLogHolder {
  val log: Logger = Logger.getInstance(ConnectionFlags::class.java)
}

/** Category of the connection events logger. */
class ConnectionFlags
