/*
 * Runs Brakeman through a prepared Ruby script context and turns its JSON stdout into a
 * BrakemanResponse. execute builds the extra arguments, runs the script in the given directory,
 * and returns null when the output is missing, the exit code is unset or nonzero, or the JSON
 * cannot be parsed. Nonzero exit codes are also counted for statistics and reported to the user
 * through notifications. The companion holds the gem name, proxy script path, config and ignore
 * file locations, and the minimal supported version.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.google.gson.JsonSyntaxException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileUtil
import org.jetbrains.plugins.ruby.brakeman.utils.getProperty
import org.jetbrains.plugins.ruby.brakeman.utils.loadWithExceptionHandling
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext
import org.jetbrains.plugins.ruby.statistic.BrakemanCountCollector


class BrakemanLinter(private val brakemanInspection: BrakemanInspection) {

    internal fun execute(rubyContext: RubyScriptExecutionContext, workDir: VirtualFile): BrakemanResponse? {
        // Output options come first and the warning level last. For example, output_files [a.json]
        // and level number 2 give ["--output", "a.json", "-w2"].
        val additionalArgs = outputFilesArguments(workDir) + "-w${brakemanInspection.level.number}"
        val processOutput = rubyContext.withWorkingDirPath(workDir.path)
            .withArguments(additionalArgs)
            .executeScript()

        if (processOutput == null) {
            LOG.warn("Null process output")
            return null
        }

        // Without an exit code the run is treated as unfinished, so its stdout is not read.
        if (!processOutput.isExitCodeSet) {
            LOG.debug("Brakeman process was interrupted or never finished.")
            return null
        }

        val output = processOutput.stdout
        val exitCode = processOutput.exitCode

        // Any nonzero code counts as failure: it is logged, recorded and shown to the user, and
        // parsing is skipped.
        if (exitCode != 0) {
            LOG.debug("Brakeman exited: code=", exitCode, ", stdout=", output, ", stderr=", processOutput.stderr)
            processWrongExitCode(exitCode, processOutput.stderr)
            return null
        }

        return try {
            val result = gson.fromJson<BrakemanResponse>(output, BrakemanResponse::class.java)
            // Gson returns null for empty input, so this handles blank stdout; malformed JSON is
            // handled by the catch below.
            if (result == null) {
                LOG.warn("Failed to parse Brakeman output json")
                return null
            }
            // Returned warnings are recorded for statistics only after a successful parse.
            BrakemanCountCollector.logReturnedWarnings(result.warnings)
            result
        } catch (e: JsonSyntaxException) {
            LOG.warn("Exception while parsing json output")
            null
        }
    }

    /**
     * Reads output_files from the YAML config under the work directory. A missing file, failed
     * load, absent key or non-list value yields no arguments, and non-string entries are dropped.
     * Each remaining path becomes its own "--output" pair.
     */
    private fun outputFilesArguments(workDir: VirtualFile): List<String> {
        val outputFiles = workDir.findFileByRelativePath("$CONFIG_FILE_DIR/$CONFIG_FILE_NAME")
            ?.let { VirtualFileUtil.readText(it) }
            ?.let(::loadWithExceptionHandling)
            ?.getProperty("output_files")
            ?.let { (it as? List<*>)?.filterIsInstance<String>() }
            ?: return emptyList()

        return outputFiles
            .flatMap {
                listOf("--output", it)
            }
    }

    private fun processWrongExitCode(code: Int, errorOutput: String) {
        BrakemanCountCollector.logFailedExecution(code)
        // Code 4 shows the Rails-not-found notice, code 255 the execution-error notice, and any
        // other code an unknown-error notice that carries stderr.
        when (code) {
            4 -> {
                LOG.warn("Not a rails project")
                RailsNotFoundNotification().show()
            }

            255 -> {
                LOG.warn("Brakeman execution error or wrong arguments")
                BrakemanExecutionErrorNotification().show()
            }

            else -> {
                LOG.warn("Unknown exit code $code")
                BrakemanUnknownExecutionError(code, errorOutput).show()
            }
        }
    }

    companion object {

        const val GEM_NAME = "brakeman"

        const val BRAKEMAN_PROXY_SCRIPT_PATH = "rb/scripts/brakeman_rm_proxy.rb"

        const val IGNORE_FILE_DIR = "config"
        const val IGNORE_FILE_NAME = "brakeman.ignore"

        const val CONFIG_FILE_DIR = "config"
        const val CONFIG_FILE_NAME = "brakeman.yml"

        const val MINIMAL_SUPPORTED_VERSION = "5.0.0"
    }
}
