package com.jetbrains.thinclient.core.shutdown

import com.intellij.openapi.diagnostic.logger
import kotlin.system.exitProcess

/** Ends the client process with an exit code. */
object ClientShutdown {
  private val LOG = logger<ClientShutdown>()

  /**
   * Returns Nothing because exitProcess never returns, so callers can use it as an expression.
   */
  fun exit(exitCode: Int, message: String? = null): Nothing {
    // Logged first, since nothing after exitProcess runs.
    LOG.info("Client exits with code $exitCode" + (message?.let { ": $it" } ?: ""))
    exitProcess(exitCode)
  }
}
