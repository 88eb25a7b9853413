/*
 * Collects Ruby SDK statistics into one ruby_sdk event from two collectors sharing one group: one
 * runs per module on the module's SDK, the other per project on the project SDK. Both read
 * version, install name and host OS from the SDK's RbConfig, along with the version manager and
 * remote connection classes and whether the SDK host is a loopback address. For remote SDKs, total
 * and available RAM and the CPU core count come from running cat on /proc files through the SDK's
 * RubyRunner. Each read is bounded by a timeout and yields nothing on failure.
 */
package org.jetbrains.plugins.ruby.statistic

import com.intellij.execution.ExecutionException
import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.progress.util.BackgroundTaskUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.remote.CredentialsType
import java.net.InetAddress
import java.net.UnknownHostException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.withTimeout
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkConfigurator
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler

/**
 * 1024 * 1024 = 1048576 KiB per GiB; the division is integer, so 16318480 KiB is reported as 15.
 */
private const val KIBIBYTES_IN_GIBIBYTE = 1024 * 1024

/**
 * Joins MAJOR, MINOR and TEENY with dots, stopping at the first missing part: 3, 2, 1 give 3.2.1,
 * MAJOR 3 without MINOR gives 3, and no MAJOR gives null.
 */
private fun computeVersionString(rbConfig: RbConfig): String? {
  val major: String = rbConfig.get("MAJOR") ?: return null
  val minor: String = rbConfig.get("MINOR") ?: return major
  val fullVersion = "$major.$minor"
  val teeny: String = rbConfig.get("TEENY") ?: return fullVersion
  return "$fullVersion.$teeny"
}

private fun computeHostOs(rbConfig: RbConfig): HostOS {
  val value = rbConfig.get("host_os") ?: return HostOS.UNKNOWN
  // Picks the first HostOS entry whose pattern matches anywhere in host_os, so entry order decides
  // overlaps; no match gives UNKNOWN.
  return HostOS.entries.firstOrNull { it.pattern.containsMatchIn(value) } ?: HostOS.UNKNOWN
}

/**
 * Only remote SDK data carries a connection type, and local SDKs give null; the module collector
 * uses this to decide whether remote hardware is queried.
 */
private fun computeRemoteCredentialsType(sdk: Sdk): CredentialsType<*>? = when (val additionalData = RubySdkAdditionalData.from(sdk)) {
  is RubyRemoteSdkAdditionalData -> additionalData.getRemoteConnectionType()
  else -> null
}

/**
 * Resolves the host configured for the SDK and reports whether it is a loopback address; a host
 * that cannot be resolved gives MISSING.
 */
private fun computeIsLocalhost(sdk: Sdk): TriState {
  val data = RubySdkAdditionalData.notNullFrom(sdk)
  val host = RubySdkConfigurator.from(data).getHost(data)
  return try {
    TriState.fromBoolean(InetAddress.getByName(host).isLoopbackAddress)
  }
  catch (_: UnknownHostException) {
    TriState.MISSING
  }
}

/**
 * Runs cat on the path through the SDK runner, inside a cancellable background progress and a
 * 15-second timeout, and returns stdout. Execution errors, a null output and a non-zero exit are
 * logged and give null; cancellation gives null without logging.
 */
private fun readFileInRemote(project: Project, runner: RubyRunner, filePath: String): String? {
  val output = try {
    runBlockingCancellable {
      withBackgroundProgress(
        project,
        RBundle.message("progress.title.reading.file.from.remote.host"),
        TaskCancellation.cancellable(),
        null,
        false,
      ) {
        withTimeout(15.toDuration(DurationUnit.SECONDS)) {
          coroutineToIndicator {
            runner.execute(RubyRunnerExecutionContext.create("cat", filePath))
          }
        }
      }
    }
  }
  catch (e: ExecutionException) {
    Logger.getInstance(RubySdkUsageCollector::class.java).warn("Error reading file $filePath in remote: $e")
    return null
  }
  catch (_: ProcessCanceledException) {
    return null
  }
  if (output == null || output.exitCode != 0) {
    Logger.getInstance(RubySdkUsageCollector::class.java).warn("Error reading file $filePath in remote: $output")
    return null
  }
  return output.stdout
}

private fun getCPUCoreCount(project: Project, runner: RubyRunner): Int? {
  val stdout = readFileInRemote(project, runner, "/proc/cpuinfo") ?: return null
  // Counts lines starting with processor, which /proc/cpuinfo has once per logical CPU.
  return stdout.lines().count { it.startsWith("processor") }
}

private fun getMemoryInfo(project: Project, runner: RubyRunner): MemoryInfo {
  val stdout = readFileInRemote(project, runner, "/proc/meminfo") ?: return MemoryInfo.EMPTY

  var totalRAM: Int? = null
  var availableRAM: Int? = null
  // Lines look like "MemTotal:   16318480 kB". The text after the colon is trimmed and its first
  // word parsed, giving 16318480. A missing line or an unparsable number leaves that value null.
  for (line in stdout.lines().map { it.trimStart() }) {
    if (line.startsWith("MemTotal:")) {
      totalRAM = line.split(":")[1].trimStart().split(" ").first().toIntOrNull()
    }
    else if (line.startsWith("MemAvailable:")) {
      availableRAM = line.split(":")[1].trimStart().split(" ").first().toIntOrNull()
    }
  }
  return MemoryInfo(totalRAM, availableRAM)
}

internal class RubySdkUsageCollector : ModuleUsagesCollector() {

  override fun getGroup(): EventLogGroup = SDK_GROUP

  override fun getMetrics(module: Module): Set<MetricEvent> {
    // Modules without a Ruby SDK, or whose SDK has an empty RbConfig, report nothing.
    val sdk = RModuleUtil.getInstance().findRubySdkForModule(module) ?: return emptySet()

    val rbConfig = RbConfig.notNullFrom(sdk)

    if (rbConfig.isEmpty()) {
      return emptySet()
    }

    val remoteCredentialsType = computeRemoteCredentialsType(sdk)

    // The list is mutable because the remote RAM and CPU pairs are appended only when values were
    // obtained.
    val sdkEventPairs = mutableListOf<EventPair<*>>(
      EventFields.Version.with(computeVersionString(rbConfig)),
      RUBY_TYPE.with(StringUtil.notNullize(rbConfig.normalizeInstallName, "Missing")),
      HOST_OS.with(computeHostOs(rbConfig)),
      VERSION_MANAGER.with(RubyVersionManagerHandler.notNullFrom(sdk)::class.java),
      REMOTE_TYPE.with(remoteCredentialsType?.let { it::class.java }),
      IS_LOCALHOST.with(computeIsLocalhost(sdk))
    )

    // Hardware is queried only for SDKs with a remote connection type, and each query goes through
    // readFileInRemote.
    if (remoteCredentialsType != null) {
      val runner = RubyRunner.notNullFrom(sdk)
      val remoteMemoryInfo = getMemoryInfo(module.project, runner)
      // KiB to GiB
      remoteMemoryInfo.availableInKiB?.let { sdkEventPairs.add(REMOTE_AVAILABLE_RAM.with(it / KIBIBYTES_IN_GIBIBYTE)) }
      remoteMemoryInfo.totalInKiB?.let { sdkEventPairs.add(REMOTE_TOTAL_RAM.with(it / KIBIBYTES_IN_GIBIBYTE)) }
      getCPUCoreCount(module.project, runner)?.let { sdkEventPairs.add(REMOTE_CPU_COUNT.with(it)) }
    }

    return setOf(RUBY_SDK.metric(sdkEventPairs))
  }
}

/** Sends statistics about the Ruby SDK being used */
internal class RubyProjectSdkUsageCollector : ProjectUsagesCollector() {
  override fun getGroup() = SDK_GROUP

  override fun getMetrics(project: Project, indicator: ProgressIndicator?): Set<MetricEvent> {
    // When tryComputeFast yields null, nothing is reported.
    val data = BackgroundTaskUtil.tryComputeFast({ project }, 10) ?: return emptySet()
    // Only the SDK part of the project SDK pair is used, and without an SDK nothing is reported.
    val (sdk, _) = RubyProjectSdkService.instance(data).rubyProjectSdk
    if (sdk == null) {
      return emptySet()
    }

    val rbConfig = RbConfig.notNullFrom(sdk)
    val version = computeVersionString(rbConfig)
    val versionManager = RubyVersionManagerHandler.notNullFrom(sdk).javaClass
    val rubyType = StringUtil.notNullize(rbConfig.normalizeInstallName, "Missing")
    val hostOs = computeHostOs(rbConfig)
    val remoteType = computeRemoteCredentialsType(sdk)
    val isLocalhost = computeIsLocalhost(sdk)

    // Here the presence of a RubyRunner component on the project, not the remote credentials type,
    // decides whether CPU and memory are read.
    val runner = data.getComponent(RubyRunner::class.java)
    val cpuCount = if (runner != null) getCPUCoreCount(project, runner) else null
    val memoryInfo = if (runner != null) getMemoryInfo(project, runner) else MemoryInfo.EMPTY

    // Unlike the module collector, this passes every field, including null CPU and RAM values when
    // they were not read.
    return setOf(
      RUBY_SDK.metric(
        EventFields.Version.with(version),
        VERSION_MANAGER.with(versionManager),
        RUBY_TYPE.with(rubyType),
        HOST_OS.with(hostOs),
        REMOTE_TYPE.with(remoteType?.javaClass),
        IS_LOCALHOST.with(isLocalhost),
        REMOTE_CPU_COUNT.with(cpuCount),
        REMOTE_AVAILABLE_RAM.with(memoryInfo.availableInKiB?.div(KIBIBYTES_IN_GIBIBYTE)),
        REMOTE_TOTAL_RAM.with(memoryInfo.totalInKiB?.div(KIBIBYTES_IN_GIBIBYTE)))
    )
  }
}

private val SDK_GROUP = EventLogGroup("ruby.sdk.version", 9)
private val VERSION_MANAGER = EventFields.Class("version_manager")
/**
 * Missing matches the default used for SDKs without a normalized install name.
 */
private val RUBY_TYPE = EventFields.String("ruby_type", listOf("jruby", "ruby", "rbx", "truffleruby", "Missing"))
private val HOST_OS = EventFields.Enum("host_os", HostOS::class.java)
private val REMOTE_TYPE = EventFields.Class("remote_type")
private val IS_LOCALHOST = EventFields.Enum("is_localhost", TriState::class.java)

/** Memory values are measured in gibibytes. */
private val REMOTE_AVAILABLE_RAM = EventFields.Int("remote_available_ram", "Amount of available RAM in gibibytes")
/** Memory values are measured in gibibytes. */
private val REMOTE_TOTAL_RAM = EventFields.Int("remote_total_ram", "Amount of total RAM in gibibytes")
private val REMOTE_CPU_COUNT = EventFields.Int("remote_cpu_count", "Amount of CPU cores")

/**
 * Both collectors report through this one event: the module collector may leave out the remote
 * fields, while the project collector always lists all nine.
 */
private val RUBY_SDK = SDK_GROUP.registerVarargEvent(
  "ruby_sdk", EventFields.Version, VERSION_MANAGER, RUBY_TYPE, HOST_OS, REMOTE_TYPE, IS_LOCALHOST, REMOTE_AVAILABLE_RAM, REMOTE_TOTAL_RAM, REMOTE_CPU_COUNT
)
