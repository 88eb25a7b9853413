// Stand-in for the host platform: a starter whose work is a suspending start.
package com.intellij.openapi.application

import kotlinx.coroutines.runBlocking

abstract class ModernApplicationStarter : ApplicationStarter {
  final override val requiredModality: Int
    get() = 3

  abstract suspend fun start(args: List<String>)

  final override fun main(args: List<String>) {
    runBlocking { start(args) }
  }
}
