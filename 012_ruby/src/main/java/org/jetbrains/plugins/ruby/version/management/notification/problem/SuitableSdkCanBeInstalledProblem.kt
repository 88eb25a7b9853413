/*
 * Describes a module that could get a suitable SDK by installing it; each action pairs an SDK
 * config with an install handler. When exactly one action is offered, the description names that
 * version and its installer; otherwise it lists the configs. Only a single action becomes the best
 * action.
 */
package org.jetbrains.plugins.ruby.version.management.notification.problem

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import org.jetbrains.plugins.ruby.version.management.notification.action.InstallAndSwitchAction
import org.jetbrains.plugins.ruby.version.management.notification.action.ModuleAction

internal class SuitableSdkCanBeInstalledProblem(
    module: Module,
    currentSdk: Sdk?,
    override val actions: List<InstallAndSwitchAction>
) : ModuleSdkProblem(module, currentSdk, actions) {
    override val description: String
        get() {
            // With a single option the message can name the installer, since only one handler
            // applies.
            return if (actions.size == 1) {
                val action = actions[0]
                messageWithCurrentSdk(
                    "version.managers.module.should.be.using.sdk.and.can.be.installed.via.vm.but.is.using",
                    "version.managers.module.should.be.using.sdk.and.can.be.installed.via.vm",
                    module.name,
                    action.sdkConfig.fullName,
                    action.sdkConfig.source(),
                    action.installHandler.installerName
                )
            } else {
                val versionsAndSources =
                    getSdkConfigsDescription(actions.asSequence().map { it.sdkConfig })
                messageWithCurrentSdk(
                    "version.managers.module.should.be.using.one.of.but.is.using",
                    "version.managers.module.should.be.using.one.of",
                    module.name,
                    versionsAndSources
                )
            }
        }

    /**
     * Null for zero or several actions, so no install is recommended when the choice is ambiguous.
     */
    override val bestAction: ModuleAction?
        get() = actions.singleOrNull()

    override fun toString(): String =
        "SuitableSdkCanBeInstalledProblem(module=$module, currentSdk=$currentSdk, actions=$actions)"
}
