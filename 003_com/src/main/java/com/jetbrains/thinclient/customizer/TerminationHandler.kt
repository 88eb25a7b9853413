package com.jetbrains.thinclient.customizer

interface TerminationHandler {
  /**
   * The message shown to the user for this termination.
   */
  val message: String

  /**
   * Runs once the termination has happened.
   */
  suspend fun runAfterTermination()
}
