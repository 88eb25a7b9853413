/*
 * Adds the environment of a project's local Ruby SDK to the environment of VCS commands.
 * customizeCommandAndEnvironment finds the module and Ruby SDK that own the VCS root, returning
 * early in many cases. getRubyEnv serves a per-module cached map, checked by SDK data hash and
 * age, and otherwise calls readRubyEnv. readRubyEnv runs the interpreter to print its ENV between
 * unique markers and parses the result. Results are stored on the module as user data, and empty
 * results are never cached.
 */
package org.jetbrains.plugins.ruby.vcs

import com.intellij.execution.ExecutionException
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vcs.VcsEnvCustomizer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.EnvironmentUtil
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor

/**
 * Injects project ruby version manager env variables to VCS processes.
 */
class RubyVcsEnvCustomizer : VcsEnvCustomizer() {

  override fun customizeCommandAndEnvironment(project: Project?,
                                              envs: MutableMap<String, String>,
                                              context: VcsExecutableContext) {
    // Feature flag
    if (!Registry.`is`("ruby.vcs.use.project.sdk", false)) {
      return
    }

    // Trivial cases
    if (project == null) {
      return
    }
    // WSL executables are left untouched.
    if (context.type == ExecutableType.WSL) {
      return
    }
    val root = context.root ?: return

    val (module, sdk) = findRubyModuleAndSdk(project, root)
    if (module == null) {
      LOG.debug("No module found for: root=", root, ", project=", project)
      return
    }
    if (sdk == null) {
      LOG.debug("No ruby sdk found for module: ", module)
      return
    }
    val sdkData = RubySdkAdditionalData.from(sdk)
    // Only SDKs with Ruby additional data that is not remote are used; anything else returns
    // without changes.
    if (sdkData == null || sdkData is RubyRemoteSdkAdditionalData) {
      return
    }

    val accessor = RubySdkSystemAccessor.notNullFrom(sdk)
    // Windows hosts are skipped as well.
    if (accessor.isWindows) {
      return
    }

    LOG.debug("VCS env before customization: ", envs)
    // putAll overwrites any existing VCS variables that have the same name.
    envs.putAll(getRubyEnv(module, sdk, sdkData))
    LOG.debug("VCS env after customization: ", envs)
  }

  private fun findRubyModuleAndSdk(project: Project, root: VirtualFile): Pair<Module?, Sdk?> {
    // The lookup runs in a non-blocking read action that expires if the project is disposed or the
    // root becomes invalid; executeSynchronously blocks the caller until it is done.
    return ReadAction.nonBlocking<Pair<Module?, Sdk?>> {
      val module = ProjectFileIndex.getInstance(project).getModuleForFile(root)
      val sdk = RModuleUtil.getInstance().findRubySdkForModule(module)
      module to sdk
    }.expireWhen { project.isDisposed || !root.isValid }.executeSynchronously()
  }

  private fun getRubyEnv(module: Module, sdk: Sdk, sdkData: RubySdkAdditionalData): Map<String, String> {
    val cached = module.getUserData(CACHED_VCS_RUBY_ENV_KEY)
    // The SDK data hash is stored with the cache entry, so a change in the SDK data that gives a
    // different hash forces a fresh read.
    val sdkHash = sdkData.hashCode()
    if (cached != null) {
      val (rubyEnv, timestampMs, hash) = cached
      if (sdkHash == hash) {
        val elapsedMs = System.currentTimeMillis() - timestampMs
        // With a TTL of 600000 ms, an entry 540000 ms old (9 minutes) is reused, while one 660000
        // ms old is dropped.
        if (elapsedMs < CACHED_VCS_RUBY_ENV_TTL) {
          LOG.debug("Using cache: timestampMs=", timestampMs, ", elapsedMs=", elapsedMs, "rubyEnv=", rubyEnv)
          return rubyEnv
        }
      }
      // A stale or mismatched entry is cleared before re-reading, so a failed re-read leaves no
      // cache behind.
      module.putUserData(CACHED_VCS_RUBY_ENV_KEY, null)
    }

    val rubyEnv = readRubyEnv(module, sdk, sdkData)
    LOG.debug("Ruby env: ", rubyEnv)
    // An empty map is what every failure path returns, so it is not cached and the next call
    // retries.
    if (rubyEnv.isNotEmpty()) {
      module.putUserData(CACHED_VCS_RUBY_ENV_KEY, Triple(rubyEnv, System.currentTimeMillis(), sdkHash))
    }
    return rubyEnv
  }

  private fun readRubyEnv(module: Module, sdk: Sdk, sdkData: RubySdkAdditionalData): Map<String, String> {
    val interpreterPath = sdkData.getInterpreterPath(sdk)

    // Markers include the current time, so the ENV dump can be cut out of any other text in
    // stdout.
    val markerId = "${javaClass.simpleName}_${System.currentTimeMillis()}"
    val start = "START_$markerId"
    val end = "END_$markerId"
    // using \0 as separator allows to pass values with spaces as is
    val command = arrayOf(interpreterPath, "-e", "print %q<$start>;ENV.each{|k,v| print %Q<#{k}=#{v}\\0>};print %q<$end>;")

    // The process runs in the calling thread, can be cancelled under a progress indicator, and is
    // bounded by the default runner timeout.
    val context = RubyRunnerExecutionContext.create(sdk, *command)
      .inSameThreadCancelableUnderProgressIndicator(RubyRunner.DEFAULT_EXECUTION_TIMEOUT, RBundle.message("progress.title.reading.ruby.environment"))
    val output = try {
      sdkData.getRunner(module).execute(context)
    }
    catch (e: ExecutionException) {
      @Suppress("UnstableApiUsage")
      LOG.warnWithDebug("Failed to read ruby env: ${e.message}", e)
      return emptyMap()
    }

    if (output == null) {
      LOG.warn("Process output is null")
      return emptyMap()
    }
    if (!output.isExitCodeSet) {
      LOG.warn("Process never finished or was interrupted: $output")
      return emptyMap()
    }
    if (output.exitCode != 0) {
      LOG.warn("Process failed: $output")
      return emptyMap()
    }

    val stdout = output.stdout
    val startIndex = stdout.indexOf(start)
    // The end marker is searched from the start marker's position onward; a start of -1 is
    // rejected by the check below.
    val endIndex = stdout.indexOf(end, startIndex)
    if (startIndex < 0 || endIndex < 0) {
      LOG.warn("Failed to extract raw ruby env: startMarker=$start, endMarker=$end, stdout=$stdout")
      return emptyMap()
    }
    val rubyEnvRaw = stdout.substring(startIndex + start.length, endIndex)
    LOG.debug("Raw ruby env: ", rubyEnvRaw)
    if (rubyEnvRaw.isEmpty()) {
      return emptyMap()
    }
    // Each entry is printed as KEY=VALUE followed by NUL, so splitting also yields a trailing
    // empty string after the last entry.
    return EnvironmentUtil.parseEnv(rubyEnvRaw.split('\u0000').toTypedArray())
  }
}
