/*
 * Implements RubySymbolUtilService by passing the possibly null container straight to
 * SymbolUtil.getSymbolByContainer and returning its result.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN

class BackendRubySymbolUtilService : RubySymbolUtilService {
    override fun getSymbolByContainer(container: RElementWithFQN?): Symbol? {
        return SymbolUtil.getSymbolByContainer(container)
    }
}
