/*
 * Indexes call stubs of the given type when a matcher name can be derived from their call data.
 * The name goes into the resolution index under its namespace-qualified form and into the
 * symbol-name index. The fixed key "Expectations" is recorded in the dynamic-methods declarations
 * index.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDynamicMethodsDeclarationsIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class InflectAnAssertionCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
  override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    // A null matcher name skips all three index writes.
    InflectAnAssertionCallType.getMatcherName(stub.callData.getData(callType))?.also {
      RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, it), sink)
      sink.occurrence(RubyDynamicMethodsDeclarationsIndex.KEY, "Expectations")
      sink.occurrence(RubySymbolNameIndex.KEY, it)
    }
  }
}
