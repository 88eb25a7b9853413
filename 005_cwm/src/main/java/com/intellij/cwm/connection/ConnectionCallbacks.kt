package com.intellij.cwm.connection

import com.jetbrains.codeWithMe.network.ConnectionResponse
import com.jetbrains.codeWithMe.network.PeerInfo

/**
 * Callbacks reporting the state of the connection.
 */
interface ConnectionCallbacks {

  /**
   * Callback to pass the result of the connection
   *
   * @param response result of connection, may be null.
   */
  fun onResponse(response: ConnectionResponse?)

  /**
   * Callback to pass the info about the local and remote peers
   *
   * @param local information about local peer
   * @param remote information about remote peer
   */
  fun onPeersChanged(local: PeerInfo?, remote: PeerInfo?)
}
