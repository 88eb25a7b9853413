package com.intellij.platform.split.connection.B.q

import com.intellij.platform.split.connection.impl.ConnectionManager
import java.net.URI
import kotlinx.coroutines.CoroutineScope

/**
 * What the frontend tracks of its connection (obfuscated leftover): the address it connects to ([m] with an address),
 * the scope its connection work runs in ([m]), whether it is connecting ([B]) and whether the current link's backend
 * was reached ([m] with a flag).
 */
class q private constructor() {
  /**
   * The three fields are volatile, so a write on one thread is seen at once on others. Their
   * setters are private, so only the m and B functions change them.
   */
  @Volatile
  var address: URI? = null
    private set

  @Volatile
  var connecting: Boolean = false
    private set

  @Volatile
  var linkReached: Boolean = false
    private set

  fun m(uri: URI) {
    address = uri
  }

  /**
   * Each call looks the service up again rather than caching it.
   */
  fun m(): CoroutineScope = ConnectionManager.getInstance().coroutineScope

  fun B(value: Boolean) {
    connecting = value
  }

  fun m(value: Boolean) {
    linkReached = value
  }

  companion object {
    /**
     * A single instance is shared, created when the companion is first used.
     */
    private val instance = q()

    @JvmStatic
    fun m(): q = instance
  }
}
