/*
 * Turns an alias_attribute call into two alias symbols and feeds each to the caller's processor.
 * One pairs the two argument names as given, the other pairs their writer forms with "=" appended.
 * The arguments come from the call's data for this call type and are used only when exactly two
 * are stored. A false return from the processor is passed up at once, so the second symbol is
 * skipped once the first has stopped the iteration.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight

import com.intellij.psi.PsiElement
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AliasSymbol
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAliasCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType

/**
 * Call-type for dynamic attributes that wrap calls to alias_attribute
 */
internal class RubyRailsAliasAttributeCallType : RubyAliasCallType("alias_attribute") {

    override fun process(processor: Processor<in Symbol>, symbol: Symbol, call: RCall, invocationPoint: PsiElement?): Boolean {
        // The stored data is a list whose elements are cast to String below; element order matches
        // the argument order of the call.
        val callArguments = call.getData(arrayOf<RubyCallType<*>>(this)) as List<*>
        // With any other count no symbol is produced and the method still returns true.
        if (callArguments.size == 2) {
            if (!processor.process(AliasSymbol(
                    call as PsiElement,
                    callArguments[0] as String,
                    callArguments[1] as String,
                    Type.ALIAS,
                    symbol)
                )) {
                return false
            }
            // For alias_attribute :title, :name this second symbol pairs "title=" with "name=".
            if (!processor.process(AliasSymbol(
                    call as PsiElement,
                    "${callArguments[0]}=",
                    "${callArguments[1]}=",
                    Type.ALIAS,
                    symbol)
                )) {
                return false
            }
        }
        return true
    }

}
