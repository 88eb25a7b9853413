/*
 * Resolves an attribute call by taking the first stored name and type pair and handing it to the
 * inherited processArgument, which builds the symbols for that attribute. Any pairs after the
 * first are ignored.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight

import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiElement
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType

/**
 * Call-type for dynamic attributes declared with attribute
 */
class RubyRailsAttributeCallType : RubyAttrCallTypeImpl("attribute", true, true) {
    override fun process(processor: Processor<in Symbol>, symbol: Symbol, rCall: RCall, invocationPoint: PsiElement?): Boolean {
        // Each entry is a Pair of the attribute name and its SerializableType; an empty list
        // yields no symbols.
        val args = rCall.getData(arrayOf<RubyCallType<*>>(this)) as List<*>
        if (args.isNotEmpty()) {
            val pair = args[0] as Pair<*, *>
            processArgument(symbol, rCall, processor, pair.first as String, pair.second as SerializableType)
        }
        // Returns true whether or not anything was processed, so this call never stops the
        // caller's iteration.
        return true
    }
}
