package com.jetbrains.thinclient.connection

import java.net.URI

/** Where a client connects to: the backend's address. */
data class ConnectionState(val url: URI) {
  /**
   * Returns the same value as url.
   */
  fun uri(): URI = url
}
