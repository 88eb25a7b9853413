/*
 * Describes a module for which suitable SDKs already exist but none is selected; each action
 * switches to one suggested SDK. Actions are re-sorted on construction, so the description lists
 * SDKs newest first and the best action is the newest.
 */
package org.jetbrains.plugins.ruby.version.management.notification.problem

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.util.text.VersionComparatorUtil
import org.jetbrains.plugins.ruby.version.management.notification.action.ModuleAction
import org.jetbrains.plugins.ruby.version.management.notification.action.SwitchAction

internal class SuitableSdkNotSelectedProblem(
    module: Module,
    currentSdk: Sdk?,
    actions: List<SwitchAction>
) : ModuleSdkProblem(module, currentSdk, actions) {

    // Newest distribution versions first
    override val actions: List<SwitchAction> = actions.sortedWith { a, b ->
        VersionComparatorUtil.compare(b.sdkConfig.distName(), a.sdkConfig.distName())
    }

    override val description: String
        get() {
            // Unlike the base helper, this lists the suggested SDK's own name rather than the
            // config's full name, and does not drop duplicates.
            val suitableSdks = actions.joinToString {
                val sdk = it.suggestedSdk
                val sdkConfig = it.sdkConfig
                HtmlBuilder().apply {
                    append(HtmlChunk.text(sdk.name).wrapWith("b"))
                    append(HtmlChunk.text(" (" + sdkConfig.source() + ")"))
                }.toString()
            }
            return messageWithCurrentSdk(
                "version.managers.module.should.be.using.one.of.but.is.using",
                "version.managers.module.should.be.using.one.of",
                module.name,
                suitableSdks
            )
        }

    /**
     * First after the descending sort, e.g. with distributions 3.2.1 and 3.3.0 the 3.3.0 switch
     * wins; null when there are no actions.
     */
    override val bestAction: ModuleAction?
        get() = actions.firstOrNull()

    override fun toString(): String =
        "SuitableSdkNotSelectedProblem(module=$module, currentSdk=$currentSdk, actions=$actions)"
}
