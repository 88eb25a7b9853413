/*
 * Indexes a data-defining call stub on top of the class and module indexing done by the
 * superclass. The first FQN in the call data is the defined name. A singleton `[]` method is
 * recorded under it, and each later entry becomes a member name under it. Every name goes into
 * both the resolution index and the symbol name index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyDataDefineCallTypeIndexer : ClassModuleCallTypeIndexer() {
    override fun indexStub(callType: RubyCallType<List<FQN>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        super.indexStub(callType, stub, sink)

        val data = stub.callData.getData(callType)
        // With empty data, the names are still built under FQN.INVALID rather than skipped.
        val fqn = data.firstOrNull() ?: FQN.INVALID

        RubyResolutionIndex.sink(RObjectClass.makeSingletonClassFQN(FQN.Builder.concat(fqn, "[]")), sink)
        sink.occurrence(RubySymbolNameIndex.KEY, "[]")

        // drop(1) is empty when data has zero or one entry. Blank member names are
        // dropped before indexing.
        data.drop(1)
            .map {it.shortName }
            .filter(String::isNotBlank)
            .forEach { field ->
                RubyResolutionIndex.sink(FQN.Builder.concat(fqn, field), sink)
                sink.occurrence(RubySymbolNameIndex.KEY, field)
            }
    }
}
