/*
 * Runs a Ruby script from an execution context inside a coroutine and returns the captured output.
 * It polls for termination every 100 ms under a timeout, and it kills the process on cancellation
 * or timeout before rethrowing. When the run finishes, the exit code, stdout and stderr are logged
 * at debug level.
 */
package org.jetbrains.plugins.ruby.ruby.run

import com.intellij.execution.ExecutionException
import com.intellij.execution.process.CapturingProcessAdapter
import com.intellij.execution.process.ProcessOutput
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.checkCanceled
import com.intellij.util.text.nullize
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext

class RubyBackgroundScriptRunner(
  private val context: RubyScriptExecutionContext,
) {
  suspend fun run(timeout: Duration? = null): ProcessOutput {
    RunnerUtil.validateSDK(context.rubySdk)
    // A null handler is reported as an invalid SDK error, naming the SDK.
    val handler = context.createProcessHandler()
                  ?: throw ExecutionException(RBundle.message("sdk.error.isnt.valid", context.rubySdk.name))

    // The capturing listener is added before `startNotify`, so no early output is missed.
    val captureAdapter = CapturingProcessAdapter()
    handler.addProcessListener(captureAdapter)
    val output = captureAdapter.output
    try {
      // With no timeout given, the default is `RubyRunner.DEFAULT_EXECUTION_TIMEOUT` interpreted
      // as seconds.
      withTimeout(timeout ?: RubyRunner.DEFAULT_EXECUTION_TIMEOUT.seconds) {
        handler.startNotify()
        while (!handler.isProcessTerminated) {
          // Both `checkCanceled` and `delay` are cancellation points, so cancelling the caller
          // stops the polling loop.
          checkCanceled()
          delay(CHECK_CANCELLATION_PERIOD)
        }
      }
    }
    catch (e: CancellationException) {
      // The timeout also ends up here, because `withTimeout` throws a `CancellationException`
      // subtype. The process is destroyed and awaited for up to 10 s before the exception is
      // rethrown.
      handler.destroyProcess()
      handler.waitFor(GRACEFUL_TERMINATION_TIMEOUT)
      throw e
    }

    logger.debug("Exit code: ${output.exitCode}")
    // Blank streams are shown as "<empty>" in the log only. The returned output is unchanged.
    val stdout = output.stdout.nullize(true) ?: "<empty>"
    val stderr = output.stderr.nullize(true) ?: "<empty>"

    // A missing exit code is also logged as a cancellation.
    if (!output.isExitCodeSet || output.isCancelled) logger.debug("Process cancelled")

    logger.debug("Stdout:\n$stdout")
    logger.debug("Stderr:\n$stderr")
    return output
  }

  companion object {
    private const val CHECK_CANCELLATION_PERIOD = 100L // in ms
    private const val GRACEFUL_TERMINATION_TIMEOUT = 10_000L // in ms
    private val logger = logger<RubyBackgroundScriptRunner>()
  }
}
