/*
 * Indexes a symbol argument handed over by the base class under its plain text in the symbol-name
 * index. The call type and stub are unused, so the name gets no namespace qualification.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubySymbolDefiningCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RSpecSymbolDefiningCallTypeIndexer : RubySymbolDefiningCallTypeIndexer() {
    
    override fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
        sink.occurrence(RubySymbolNameIndex.KEY, arg)
    }

}
