/*
 * Indexes an example-group defining call for resolution. It builds a namespace-qualified name from
 * the stub and the first stored argument, passing true as the extra flag of getFQNForStub.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyDefineExampleGroupMethodCallTypeIndexer : RubyCallTypeIndexer<List<String>> {

  override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val args = stub.getCallData().getData(callType)
    // An empty argument list indexes nothing, and only the first argument is used.
    if (args.isNotEmpty())
      RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub as RStubElement<*>, args[0], true), sink)
  }
}
