/*
 * Suspends the caller until the wrapped future completes.
 */
package com.jetbrains.thinclient.actions.internal

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await

internal class AwaitTransferFuture(private val future: CompletableFuture<Unit>) {

    suspend operator fun invoke() {
        // If the future completed exceptionally, that exception is rethrown here.
        future.await()
    }
}
