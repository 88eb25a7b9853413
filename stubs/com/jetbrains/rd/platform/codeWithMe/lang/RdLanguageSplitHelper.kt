// Stand-in for the host platform: lists a plugin's content modules for one side of a split IDE. The descriptors
// read here declare no content modules, so a plugin has none.
package com.jetbrains.rd.platform.codeWithMe.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor

class RdLanguageSplitHelper(private val side: ModuleType) {
  companion object {
    enum class ModuleType { FE, BE }

    data class ModulesInfo(val modules: List<String>, val dependencies: List<String>)
  }

  fun collectModulesInfo(plugin: IdeaPluginDescriptor): ModulesInfo = ModulesInfo(emptyList(), emptyList())
}
