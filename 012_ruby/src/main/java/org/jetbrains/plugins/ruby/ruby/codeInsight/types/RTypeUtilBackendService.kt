/*
 * Decides whether a call's arguments fit the parameter types declared in YARD data and returns a
 * three-valued answer. Each mapped parameter is checked on its own, and the verdicts are then
 * combined.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types

import com.intellij.openapi.project.Project
import com.intellij.util.ThreeState

import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo

class RTypeUtilBackendService : RTypeUtilService {
    override fun getState(project: Project,
                          yardMethodData: YARDMethodData,
                          arguments: List<RPsiElement>,
                          mapping: Map<ArgumentInfo, ArgMapping.MappingRange>
    ): ThreeState {
        // Each mapping entry yields one subtype verdict. If any verdict is NO the result is NO;
        // otherwise the list of verdicts is combined by ThreeState.merge.
        return mapping.map { (parameter, value) ->
            val parameterType = yardMethodData.getParameterType(parameter.name)?.resolve(project, null)
                ?.let {
                    // For an ARRAY parameter the declared type is a collection, so its index type
                    // is compared against the argument. A declared type that is not a collection
                    // is kept as is, and a parameter with no declared type becomes REmptyType.
                    if (parameter.type == ArgumentInfo.Type.ARRAY) {
                        (it as? RCollectionType)?.indexType ?: it
                    } else it
                } ?: REmptyType.INSTANCE
            // Only the first argument index in the mapped range is checked, so an ARRAY parameter
            // that receives several arguments is judged by the first one alone.
            val argument = arguments[value.first()]
            val argumentType = RTypeUtil.getType(argument)
            RTypeUtil.isSubtype(argumentType, parameterType)
        }.let { set -> if (set.contains(ThreeState.NO)) ThreeState.NO else ThreeState.merge(set) }
    }
}
