package com.intellij.platform.split.connection.cache

import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the owner's delayed retry with its lifetime and delay.
private class DelayedRetryLambda(private val owner: ConnectionController) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.retryAfterDelay(owner.lifetime, owner.duration)
    }
}
