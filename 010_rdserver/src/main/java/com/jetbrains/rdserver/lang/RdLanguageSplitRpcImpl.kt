/*
 * Answers language-split RPC calls from the installed plugin set: one call lists every plugin ID,
 * and the other looks up one plugin by ID and collects its module info with the helper set to the
 * BE module type.
 */
package com.jetbrains.rdserver.lang

import com.intellij.ide.plugins.PluginManagerCore
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper.Companion.ModuleType
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper.Companion.ModulesInfo
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitRpc

class RdLanguageSplitRpcImpl : RdLanguageSplitRpc {

    override suspend fun getPluginIdList(): List<String> =
        PluginManagerCore.getPlugins().map { it.pluginId.idString }

    override suspend fun getModulesInfo(backendPluginId: String): ModulesInfo {
        // An unknown ID yields two empty lists rather than an error, and find takes the first
        // plugin whose ID matches.
        val plugin = PluginManagerCore.getPlugins().find { it.pluginId.idString == backendPluginId }
            ?: return ModulesInfo(emptyList(), emptyList())

        return RdLanguageSplitHelper(ModuleType.BE).collectModulesInfo(plugin)
    }
}
