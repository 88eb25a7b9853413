package com.jetbrains.thinclient.customizer

interface TerminationHandler {
  /**
   * Returns the message shown to the user for this termination.
   */
  fun getMessage(): String

  /**
   * Runs once the termination has happened.
   */
  suspend fun runAfterTermination()
}
