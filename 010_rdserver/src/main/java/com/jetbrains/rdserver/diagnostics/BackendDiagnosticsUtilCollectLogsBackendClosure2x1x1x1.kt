/*
 * Passes the collected per-session log triples to archiveUserLogs, together with the stored
 * unique-prefix generator and zip compressor, as a suspend function that takes a CoroutineScope.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class BackendDiagnosticsUtilCollectLogsBackendClosure2x1x1x1(
  private val userLogs: List<Triple<File?, String, String?>>,
  private val prefixGenerator: UniqueNameGenerator,
  private val compressor: Compressor.Zip,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    archiveUserLogs(userLogs, prefixGenerator, compressor)
  }
}
