/*
 * Base call type for RSpec define calls that exposes a call's first argument as a class-method
 * symbol. process gives the processor a PsiElementSymbol built from the call when that argument is
 * a method name and a default example group base class exists for the symbol's project. In every
 * other case it returns true without reporting anything.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.PsiElement
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols.RSpecExampleGroupUtil

abstract class RubyRspecDefineCallType(name: String) : RubyEvalCallType(name) {

    override fun process(processor: Processor<in Symbol>,
                         symbol: Symbol,
                         call: RCall,
                         invocationPoint: PsiElement?): Boolean {
        val args = call.getData(this)
        if (args.isNotEmpty()) {
            val groupName = args[0]
            if (TextUtil.isMethodName(groupName)) {
                val context = RSpecExampleGroupUtil.getDefaultExampleGroupBaseClass_RSpec2x(symbol.project)

                // Without that base class no symbol is offered.
                if (context == null) {
                    return true
                }

                return processor.process(PsiElementSymbol(
                        call, groupName, Type.CLASS_METHOD, symbol))
            }
        }
        return true
    }

}
