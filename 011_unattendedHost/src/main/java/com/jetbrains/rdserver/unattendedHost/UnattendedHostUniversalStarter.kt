/*
 * Starts the IDE as an unattended host and hands startup to another application starter, chosen by
 * the first argument after the command name. Both premain and start run the shared unattended
 * setup first. They then drop the command name and strip remote-dev arguments before delegating.
 * External command lines are cleaned the same way and passed to the IDE's command line processor.
 * Subclasses can change the default port and run code before delegation.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.asContextElement
import com.jetbrains.rdserver.ports.PortDefaults
import com.jetbrains.rdserver.ports.PortSpec
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class UnattendedHostUniversalStarter : ModernApplicationStarter() {

  /**
   * Drops the leading command name, so ["cmd", "x", ...] becomes ["x", ...] before stripping, and
   * index 0 of the result names the delegate.
   */
  private fun getCleanedArguments(args: List<String>): List<String> = UnattendedStarterUtil.stripRemoteDevArguments(args.drop(1)).toList()

  private fun getDelegateStarter(args: List<String>): ApplicationStarter {
    // With no arguments, or a name that no starter matches, falls back to the normal IDE starter.
    return args.getOrNull(0)?.let { ApplicationStarter.findStarter(it) } ?: IdeStarter()
  }

  open fun getDefaultPort(): PortSpec {
    return PortDefaults.UNATTENDED
  }

  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    val cleanedArguments = getCleanedArguments(args)
    getDelegateStarter(cleanedArguments).premain(cleanedArguments)
  }

  open suspend fun beforeDelegatingInStart(args: List<String>) {
  }

  override suspend fun start(args: List<String>) {
    // Gets the arguments minus the command but not stripped, so the setup still sees the
    // remote-dev arguments.
    UnattendedStarterUtil.start(getDefaultPort(), args.drop(1))
    val cleanedArguments = getCleanedArguments(args)
    beforeDelegatingInStart(cleanedArguments)
    val delegateStarter = getDelegateStarter(cleanedArguments)

    // Modern starters run in the current coroutine context, while others are dispatched according
    // to their requiredModality.
    if (delegateStarter is ModernApplicationStarter) {
      delegateStarter.start(cleanedArguments)
    } else {
      // requiredModality codes: 2 runs on EDT in any modality, 3 runs off EDT, the rest on plain EDT
      val context = when (delegateStarter.requiredModality) {
        2 -> Dispatchers.EDT + ModalityState.any().asContextElement()
        3 -> EmptyCoroutineContext
        else -> Dispatchers.EDT
      }
      withContext(context) {
        delegateStarter.main(cleanedArguments)
      }
    }
  }

  override val isHeadless: Boolean = false

  override val canProcessExternalCommandLine: Boolean
    get() = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    val cleanedArguments = getCleanedArguments(args)
    val cliResult = CommandLineProcessor.processExternalCommandLine(cleanedArguments, currentDirectory)
    // Suspends until the processor's future completes, then returns its result.
    return cliResult.future.await()
  }

}
