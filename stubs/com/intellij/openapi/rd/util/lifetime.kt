// Stand-in for the host platform: the lifetime of the application, which ends when the application is disposed.
@file:JvmName("LifetimeKt")
package com.intellij.openapi.rd.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

private val APPLICATION_LIFETIME = Key.create<LifetimeDefinition>("application lifetime")

val Application.lifetime: Lifetime
  get() = synchronized(this) {
    getUserData(APPLICATION_LIFETIME) ?: LifetimeDefinition().also { definition ->
      putUserData(APPLICATION_LIFETIME, definition)
      Disposer.register(this) { definition.terminate() }
    }
  }
