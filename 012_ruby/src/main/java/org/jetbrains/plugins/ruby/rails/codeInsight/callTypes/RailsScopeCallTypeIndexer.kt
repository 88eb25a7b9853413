/*
 * Indexes a scope declaration by taking the first element of its call data as the scope name. It
 * records that name as a resolvable entry in the enclosing namespace and in the symbol-name index.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RailsScopeCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
    override fun indexStub(callType: RubyCallType<List<String>>,
                           stub: RPossibleCallStub<*>,
                           sink: IndexSink) {
        val data = stub.callData.getData(callType)

        // Only the first element is used; any later elements are ignored here.
        val name = data.firstOrNull()
        // A missing or empty name produces no entries, so such a call is left out of both indexes.
        if (name == null || StringUtil.isEmpty(name)) return

        RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, name, true), sink)
        sink.occurrence(RubySymbolNameIndex.KEY, name)
    }
}
