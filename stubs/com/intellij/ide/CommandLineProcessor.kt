// Stand-in for the host platform: handles a command line passed to the running application.
package com.intellij.ide

import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.openProject
import kotlinx.coroutines.CompletableDeferred
import java.nio.file.Files
import java.nio.file.Path

object CommandLineProcessor {
  /** A starter id first hands the command line to that starter; otherwise each directory named is opened as a project. */
  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CommandLineProcessorResult {
    val starter = args.firstOrNull()?.let { ApplicationStarter.findStarter(it) }
    if (starter != null) {
      val result = if (starter.canProcessExternalCommandLine) starter.processExternalCommandLine(args, currentDirectory)
                   else CliResult(1, "Command line is not processed by " + args.first())
      return CommandLineProcessorResult(null, CompletableDeferred(result))
    }
    var project: Project? = null
    for (arg in args) {
      val path = currentDirectory?.let { Path.of(it).resolve(arg) } ?: Path.of(arg)
      // Arguments that are not directories are skipped here; the platform opens them as files.
      if (Files.isDirectory(path)) project = openProject(path)
    }
    return CommandLineProcessorResult(project, CompletableDeferred(CliResult.OK))
  }
}
