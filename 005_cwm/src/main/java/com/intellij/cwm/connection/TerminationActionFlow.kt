/*
 * Wraps an untyped flow so that its collectors receive GuestTerminationAction values built by
 * TerminationActionCollector.
 */
package com.intellij.cwm.connection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts to a specific termination action.
 */
internal class TerminationActionFlow(private val flow: Flow<*>) : Flow<GuestTerminationAction> {

  @Suppress("UNCHECKED_CAST")
  override suspend fun collect(collector: FlowCollector<GuestTerminationAction>) {
    // The cast is needed because the element type of the source is unknown.
    flow.collect(TerminationActionCollector(collector) as FlowCollector<Any?>)
  }
}
