/*
 * Exposes the service's repaintEverything call as a suspend function that takes Unit.
 */
package com.jetbrains.thinclient.ui

internal class RepaintEverythingAction(private val service: FrontendImageIconConverterService) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
      service.repaintEverything()
    }
}
