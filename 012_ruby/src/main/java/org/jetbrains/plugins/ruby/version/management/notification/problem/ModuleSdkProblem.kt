/*
 * Base for module SDK problems: subclasses supply an HTML description and an optional best action,
 * built with the two helpers here from the module, its current SDK and the offered actions.
 */
package org.jetbrains.plugins.ruby.version.management.notification.problem

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import org.jetbrains.annotations.PropertyKey
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig
import org.jetbrains.plugins.ruby.version.management.notification.action.ModuleAction

internal abstract class ModuleSdkProblem(
    val module: Module,
    protected val currentSdk: Sdk?,
    open val actions: List<ModuleAction>
) {
    abstract val description: String

    abstract val bestAction: ModuleAction?

    protected fun getSdkConfigsDescription(sdkConfigs: Sequence<RubySdkConfig>): String {
        // Each config renders as its escaped full name in bold plus its source in parentheses;
        // identical renderings collapse to one, and the rest are joined with commas.
        return sdkConfigs.map {
            HtmlBuilder().apply {
                append(HtmlChunk.text(it.fullName).wrapWith("b"))
                append(HtmlChunk.text(" (" + it.source() + ")"))
            }.toString()
        }.distinct().joinToString()
    }

    protected fun messageWithCurrentSdk(
        @PropertyKey(resourceBundle = "messages.RBundle") keyWithCurrentSdk: String,
        @PropertyKey(resourceBundle = "messages.RBundle") key: String,
        vararg params: Any?
    ): String {
        return if (currentSdk != null) {
            // The current SDK name is appended after all params, so this key needs one more
            // placeholder than the other one, at the end.
            RBundle.message(keyWithCurrentSdk, *params, currentSdk.name)
        } else {
            RBundle.message(key, *params)
        }
    }
}
