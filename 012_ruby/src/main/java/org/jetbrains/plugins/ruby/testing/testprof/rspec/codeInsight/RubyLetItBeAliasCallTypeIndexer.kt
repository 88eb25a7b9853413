/*
 * Indexes call stubs of the given call type by the first string in their call data. That name goes
 * into the symbol-name index, and its namespace-qualified form goes into the resolution index.
 */
package org.jetbrains.plugins.ruby.testing.testprof.rspec.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyLetItBeAliasCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
  override fun indexStub(callType: RubyCallType<List<String>>,
                         stub: RPossibleCallStub<*>,
                         sink: IndexSink) {
    with(stub.callData.getData(callType)) {
      // Empty call data indexes nothing; only element 0 is used, and any further entries are
      // ignored.
      if (this.isNotEmpty()) {
        sink.occurrence(RubySymbolNameIndex.KEY, this[0])
        RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, this[0]), sink)
      }
    }
  }
}
