// Stand-in for the host platform: a future that completes after the duration.
@file:JvmName("DelayFutureKt")
package com.jetbrains.rd.platform.util

import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

fun Duration.delayFuture(): CompletableFuture<Unit> =
  CompletableFuture.supplyAsync({ }, CompletableFuture.delayedExecutor(toMillis(), TimeUnit.MILLISECONDS))
