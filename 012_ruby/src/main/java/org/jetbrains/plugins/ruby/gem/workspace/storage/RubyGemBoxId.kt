/*
 * Symbolic id of a gem box. Two ids are equal when both the SDK id and the root string match. Its
 * display name has the form "sdkName (root)".
 */
package org.jetbrains.plugins.ruby.gem.workspace.storage

import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.storage.SymbolicEntityId

data class RubyGemBoxId(
    val sdkId: SdkId,
    val root: String,
) : SymbolicEntityId<RubyGemBoxEntity> {

    override val presentableName: String
        get() = "${sdkId.presentableName} ($root)"
}
