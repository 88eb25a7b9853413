/*
 * Indexes each argument of a matching eval-style call under one resolution key, built from the
 * stub and the argument name itself.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyHelperMethodCallTypeIndexer : RubyEvalCallTypeIndexer() {
    override fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
        // Unlike the field and nested-attributes indexers, no writer name with "=" is sunk; for
        // "format_price" only that name is indexed.
        RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, arg), sink)
    }
}
