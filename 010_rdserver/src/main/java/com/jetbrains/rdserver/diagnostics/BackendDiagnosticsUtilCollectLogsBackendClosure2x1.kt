package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.nio.file.Path

/** Writes the backend's log folder into the zip, then the clients' logs, each under a name of its own. */
internal class BackendDiagnosticsUtilCollectLogsBackendClosure2x1(
  private val project: Project?,
  private val zippedLogsFile: File,
  private val userLogs: List<Triple<File?, String, String?>>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // use closes the archive on every path, including when a client's log fails.
    Compressor.Zip(zippedLogsFile).use { compressor ->
      val prefixGenerator = UniqueNameGenerator()
      // The backend folder goes first so it keeps the plain name. Client entries take their names
      // from the same generator, so none clashes with it.
      compressor.addDirectory(prefixGenerator.generateUniqueName("backend"), Path.of(PathManager.getLogPath()))
      BackendDiagnosticsUtilCollectLogsBackendClosure2x1x1x1(userLogs, prefixGenerator, compressor)(scope)
    }
  }
}
