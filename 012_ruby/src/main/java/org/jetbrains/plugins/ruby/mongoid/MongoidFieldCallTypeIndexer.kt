/*
 * Indexes each argument of a matching eval-style call under two resolution keys, built from the
 * stub and the reader and writer names, so lookups can find either accessor.
 */
package org.jetbrains.plugins.ruby.mongoid

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class MongoidFieldCallTypeIndexer : RubyEvalCallTypeIndexer() {
    override fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
        // For arg "title" the keys come from "title" and "title="; "$arg" is just arg unchanged.
        listOf("$arg", "$arg=").forEach { methodName ->
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, methodName), sink)
        }
    }
}
