// Stand-in for the host platform: asks the backend which plugins and language modules it has. Backend and frontend
// run in one process here, so the backend's registered implementation answers.
package com.jetbrains.rd.platform.codeWithMe.lang

import com.intellij.openapi.extensions.ExtensionPointName

interface RdLanguageSplitRpc {
  suspend fun getPluginIdList(): List<String>

  suspend fun getModulesInfo(backendPluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo

  companion object {
    private val EP_NAME = ExtensionPointName.create<RdLanguageSplitRpc>("com.intellij.rdLanguageSplitRpc")

    fun getInstance(): RdLanguageSplitRpc =
      EP_NAME.extensionList.firstOrNull() ?: throw IllegalStateException("No backend answers the language split calls")
  }
}
