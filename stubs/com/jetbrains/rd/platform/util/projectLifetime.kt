// Stand-in for the remote-development platform: the lifetime of a project, which ends when the project is disposed.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

private val PROJECT_LIFETIME = Key.create<LifetimeDefinition>("project lifetime")

fun Project.getLifetime(): Lifetime = synchronized(this) {
  getUserData(PROJECT_LIFETIME) ?: LifetimeDefinition().also { definition ->
    putUserData(PROJECT_LIFETIME, definition)
    Disposer.register(this) { definition.terminate() }
  }
}
