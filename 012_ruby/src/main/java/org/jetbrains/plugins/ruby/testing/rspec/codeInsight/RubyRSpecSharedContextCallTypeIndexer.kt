/*
 * Puts the shared context name from the stub's call data into the RubyRSpecSharedContextIndexName
 * index, so the definition can be found by that name.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RubyRSpecSharedContextCallType.RubyRSpecSharedContextCallTypeData

class RubyRSpecSharedContextCallTypeIndexer : RubyCallTypeIndexer<RubyRSpecSharedContextCallTypeData> {

    override fun indexStub(callType: RubyCallType<RubyRSpecSharedContextCallTypeData>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        val data = stub.getCallData().getData(callType)
        // A call whose data carries no name adds no index entry.
        data.name?.let {
            sink.occurrence(RubyRSpecSharedContextIndexName.KEY, it)
        }
    }

}
