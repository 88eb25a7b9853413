// Stand-in for the host platform: the lifetime of the application, which ends when the application is disposed, and
// coroutines bound to a lifetime.
@file:JvmName("LifetimeKt")
package com.intellij.openapi.rd.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

private val APPLICATION_LIFETIME = Key.create<LifetimeDefinition>("application lifetime")

val Application.lifetime: Lifetime
  get() = synchronized(this) {
    getUserData(APPLICATION_LIFETIME) ?: LifetimeDefinition().also { definition ->
      putUserData(APPLICATION_LIFETIME, definition)
      Disposer.register(this) { definition.terminate() }
    }
  }

/** Runs [action] on a background thread; it is cancelled when this lifetime ends. */
fun Lifetime.launchBackground(action: suspend CoroutineScope.() -> Unit): Job {
  val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  onTermination { scope.cancel() }
  return scope.launch(block = action)
}
