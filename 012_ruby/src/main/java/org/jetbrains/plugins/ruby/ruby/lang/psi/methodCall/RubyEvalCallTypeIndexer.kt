/*
 * Passes every string argument stored for an eval-style call to indexArgument, which does nothing
 * here, so subclasses decide what each argument adds.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

open class RubyEvalCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
    override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        val args = stub.callData.getData(callType)
        for (arg in args) {
            // The cast needs callType to be a RubyEvalCallType; for any other type it throws
            // ClassCastException once there is an argument.
            indexArgument(callType as RubyEvalCallType, stub, sink, arg)
        }
    }

    open fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
    }
}
