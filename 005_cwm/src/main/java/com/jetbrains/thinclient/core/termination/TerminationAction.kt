package com.jetbrains.thinclient.core.termination

/** What the client shows and does when its session ends. */
interface TerminationAction {
  val message: String

  suspend fun runAfterTermination()
}

/** Extension that supplies the client's [TerminationAction]; null leaves the choice to others. */
interface TerminationActionCustomizer {
  suspend fun getTerminationActionSuspending(): TerminationAction?
}
