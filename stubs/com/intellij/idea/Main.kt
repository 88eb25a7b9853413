// Stand-in for the host platform: the launcher. It boots the application stand-in, which reads every
// META-INF/plugin.xml, then runs the application starter whose id is the first argument, or the default
// starter, which opens the directory given (if any) as a project.
@file:JvmName("Main")
package com.intellij.idea

import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.impl.ApplicationImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.system.exitProcess

fun main(args: Array<String>) {
  ApplicationImpl.boot()
  val arguments = args.toList()
  val first = arguments.firstOrNull()
  val starter = first?.let { ApplicationStarter.findStarter(it) }
  if (starter == null && first != null && !Files.isDirectory(Path.of(first))) {
    System.err.println("Unknown starter '$first'. Known starters: " + ApplicationStarter.knownStarterIds().sorted().joinToString(", "))
    exitProcess(1)
  }
  runStarter(starter ?: IdeStarter(), arguments)
}

/** Runs a starter as the host does: premain, then start for a modern starter, or main in the context its modality asks. */
fun runStarter(starter: ApplicationStarter, args: List<String>) {
  starter.premain(args)
  runBlocking {
    if (starter is ModernApplicationStarter) {
      starter.start(args)
    }
    else {
      val context = when (starter.requiredModality) {
        2 -> Dispatchers.EDT + ModalityState.any().asContextElement()
        3 -> EmptyCoroutineContext
        else -> Dispatchers.EDT
      }
      withContext(context) { starter.main(args) }
    }
  }
}
