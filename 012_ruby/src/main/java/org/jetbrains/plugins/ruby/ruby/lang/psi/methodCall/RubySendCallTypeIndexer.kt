/*
 * Sends a send call whose first argument names include, prepend or extend to
 * RubyIncludeExtendCallTypeIndexer.indexIncludeExtend with the whole stub. Any other sent method,
 * or empty data, adds nothing to the index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubySendCallTypeIndexer : RubyCallTypeIndexer<List<FQN>> {
    override fun indexStub(callType: RubyCallType<List<FQN>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        val args = stub.callData.getData(callType)
        if (args.isEmpty()) return
        val sentCall = args[0].shortName
        if (sentCall == "include" ||
            sentCall == "prepend" ||
            sentCall == "extend"
        ) {
            RubyIncludeExtendCallTypeIndexer.indexIncludeExtend(stub, sink)
        }
    }
}
