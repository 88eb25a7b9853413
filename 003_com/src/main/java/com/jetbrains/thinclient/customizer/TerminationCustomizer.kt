/*
 * Declares one suspending call that supplies a termination handler, which may be null.
 */
package com.jetbrains.thinclient.customizer

interface TerminationCustomizer {

  /**
   * @return Termination action
   */
  suspend fun getTerminationActionSuspending(): TerminationHandler?

  companion object
}
