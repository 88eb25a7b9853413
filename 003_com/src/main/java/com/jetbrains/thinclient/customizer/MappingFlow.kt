package com.jetbrains.thinclient.customizer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every value of the upstream flow to a new [DisconnectHandler].
 */
internal class MappingFlow(private val upstream: Flow<Unit>) : Flow<DisconnectHandler> {
    override suspend fun collect(collector: FlowCollector<DisconnectHandler>) {
        upstream.collect(HandlerCollector<Unit>(collector))
    }
}
