/*
 * Adapts the shared Ruby version-manager handling to mise. It lists installed Ruby versions from
 * mise's JSON output and wraps commands so they run under a chosen version through mise exec.
 * Legacy stored SDK settings aren't loaded, and installers come from the package-level list.
 */
package org.jetbrains.plugins.ruby.version.management.mise

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.jdom.Element
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandlerBase
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData
import org.jetbrains.plugins.ruby.version.management.SdkInstaller
import java.nio.file.Paths

class MiseVersionManagerHandler : RubyVersionManagerHandlerBase<MiseSdkData>() {
  override fun getVersionManagerExecutableName(): String {
    return "mise"
  }

  override fun createAdditionalData(): MiseSdkData {
    return MiseSdkData(this)
  }

  override fun doLoadLegacy(rootElement: Element, interpreterPath: String): RubyVersionManagerSdkData<*>? {
    // Not supported yet
    return null
  }

  override fun getAvailableDistributionsCommands(runner: RubyRunner, versionManagerPath: String): List<String> {
    return listOf(versionManagerPath, "ls", "--json", "--installed", "ruby")
  }

  override fun processAvailableDistributionsOutput(rawOutput: List<String>): List<String> {
    // Output lines are joined without separators before parsing, so a JSON array spread over
    // several lines parses as one document.
    val jsonRawText = rawOutput.joinToString("")
    val availableDistributionsJson = Json.parseToJsonElement(jsonRawText).jsonArray
    // Entries lacking a version key are skipped, so [{"version":"3.2.2"},{}] yields ["3.2.2"].
    return availableDistributionsJson.asSequence().mapNotNull { item -> item.jsonObject["version"]?.jsonPrimitive?.content }.toList()
  }

  override fun patchCommands(rubyRunner: RubyRunner,
                             versionManagerPath: String,
                             distributionId: String,
                             commandsToPatch: List<String>,
                             env: Map<String, String>): List<String> {
    val misePath = Paths.get(versionManagerPath)
    // The mise home is the directory holding the executable, and a path with no parent, such as a
    // bare file name, throws.
    val miseHome = misePath.parent?.toString()
                   ?: throw NullPointerException("$versionManagerPath is not valid path for mise version manager")
    // Declares the mise directory, appends it to PATH and sets MISE_RUBY_VERSION. It then runs the
    // original commands after -- so that mise exec takes them as the command to run.
    val patchedCommands = arrayOf<List<String>>(
      listOf("declare", "mise_home_path=$miseHome"),
      listOf("export", "PATH=\$PATH:\$mise_home_path"),
      listOf("export", "MISE_RUBY_VERSION=$distributionId"),
      listOf(versionManagerPath, "exec", "--quiet", "ruby@$distributionId", "--") + commandsToPatch
    )
    return rubyRunner.getCommandsSequence(*patchedCommands)
  }

  override fun getStarterScriptName(): String {
    return "mise_starter.sh"
  }

  override fun getInstallers(): Collection<SdkInstaller> {
    return SDK_INSTALLERS
  }
}
