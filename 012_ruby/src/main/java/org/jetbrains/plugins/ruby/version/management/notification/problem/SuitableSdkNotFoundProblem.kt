/*
 * Describes a module whose suitable SDK configs are neither available nor installable, so it
 * offers no actions and never has a best action; the description only lists the required configs.
 */
package org.jetbrains.plugins.ruby.version.management.notification.problem

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig
import org.jetbrains.plugins.ruby.version.management.notification.action.ModuleAction

internal class SuitableSdkNotFoundProblem(
    module: Module,
    currentSdk: Sdk?,
    private val sdkConfigs: List<RubySdkConfig>
) : ModuleSdkProblem(module, currentSdk, emptyList()) {
    override val description: String
        get() {
            // Configs with the same name and source appear only once in the list.
            val versionsAndSources = getSdkConfigsDescription(sdkConfigs.asSequence())
            return messageWithCurrentSdk(
                "version.managers.module.should.be.using.one.of.but.is.using",
                "version.managers.module.should.be.using.one.of",
                module.name,
                versionsAndSources
            )
        }

    override val bestAction: ModuleAction?
        get() = null

    override fun toString(): String =
        "SuitableSdkNotFoundProblem(module=$module, currentSdk=$currentSdk, sdkConfigs=$sdkConfigs)"
}
