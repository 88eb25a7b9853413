package com.jetbrains.thinclient.session

import com.intellij.openapi.diagnostic.Logger

/**
 * The client's services: events of the client's session are reported here by their keys.
 */
class ClientServices {
  fun call(key: String) {
    // Only logs the key at info level; nothing else is done with it.
    LOG.info("Client event: $key")
  }

  companion object {
    private val LOG = Logger.getInstance(ClientServices::class.java)

    val instance: ClientServices = ClientServices()
  }
}
