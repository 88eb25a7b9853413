package com.intellij.platform.split.connection.m.B.B

import com.intellij.platform.split.connection.m.E.m.z

/** A connection that starts on request (obfuscated leftover): [m] gives its starter, whose [Starter.E] starts it. */
interface p {
  fun m(): Starter

  interface Starter {
    /**
     * Suspends until the connection has started.
     */
    suspend fun E(): z
  }
}
