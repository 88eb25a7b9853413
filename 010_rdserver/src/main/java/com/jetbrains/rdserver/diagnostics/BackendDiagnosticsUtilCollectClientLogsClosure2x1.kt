/*
 * Fetches the logs of one client session as a single progress item step. It returns a triple of
 * the downloaded file, the session name and an error message. Each failure path yields a null file
 * with the exception's message instead.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.intellij.platform.util.progress.ProgressReporter
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import java.io.File
import java.util.concurrent.CancellationException

internal class BackendDiagnosticsUtilCollectClientLogsClosure2x1(
  private val reporter: ProgressReporter,
) : suspend (ClientAppSession) -> Triple<File?, String, String?> {
  /**
   * Wrapping the work in reporter.itemStep makes each session count as one step of the surrounding
   * progress.
   */
  override suspend fun invoke(session: ClientAppSession): Triple<File?, String, String?> = reporter.itemStep {
    // The name is read before the try so that every branch can report it.
    val name = session.name
    // Failures are not rethrown: the session name is returned together with the error message
    try {
      val file = getLogsFromClient(session)
      Triple(file, name, null)
    }
    catch (e: CancellationException) {
      Triple(null, name, e.message)
    }
    catch (e: LogTransmissionException) {
      Triple(null, name, e.message)
    }
    catch (e: Throwable) {
      Triple(null, name, e.message)
    }
  }
}
