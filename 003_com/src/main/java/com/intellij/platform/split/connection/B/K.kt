package com.intellij.platform.split.connection.B

/**
 * What a backend told of the connection it accepted (obfuscated leftover): [m] whether a product session runs over it,
 * [c] the id the backend gave the connection.
 */
class K(private val productSession: Boolean, private val connectionId: String) {
  /**
   * Both values are fixed at construction, so the object never changes.
   */
  fun m(): Boolean = productSession

  fun c(): String = connectionId
}
