/*
 * Indexes a struct-creating call on top of the class and module indexing done by the superclass.
 * The first FQN names the struct, and each later entry's short name is passed to
 * RubyAttrCallTypeImpl.sinkName under it with both flags true. The struct name itself goes into
 * the resolution index only when it is not anonymous.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class StructNewCallTypeIndexer : ClassModuleCallTypeIndexer() {
    override fun indexStub(callType: RubyCallType<List<FQN>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        super.indexStub(callType, stub, sink)

        val data = stub.callData.getData(callType)
        // This needs at least one entry, because data[0] throws on empty data.
        val fqn = data[0]
        for (i in 1 until data.size) {
            val shortName = data[i].shortName
            RubyAttrCallTypeImpl.sinkName(sink, shortName, shortName, fqn, true, true)
        }

        if (!AnonymousDefiningCallType.isAnonymousFQN(fqn)) RubyResolutionIndex.sink(fqn, sink)
    }
}
