package com.intellij.platform.split.connection.cache

import com.intellij.platform.split.connection.flow.ConnectionController
import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the owner's delayed retry with its lifetime and delay.
private class DelayedRetryLambda(private val owner: ConnectionController) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.startAfterDelay(owner.lifetime, owner.duration)
    }
}
