/*
 * Suspends until the current local termination source's request stream yields its first value,
 * then returns that value as the handler.
 */
package com.jetbrains.thinclient.customizer

import com.jetbrains.rd.util.reactive.asFlow
import com.jetbrains.thinclient.connection.LocalTerminationSource
import kotlinx.coroutines.flow.first

class PlainSignalTerminationCustomizer : TerminationCustomizer {
  override suspend fun getTerminationActionSuspending(): TerminationHandler? {
    return LocalTerminationSource.current().terminationRequests().asFlow().first()
  }
}
