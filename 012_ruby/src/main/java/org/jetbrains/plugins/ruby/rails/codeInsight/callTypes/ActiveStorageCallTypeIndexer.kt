/*
 * Indexes a name produced by an eval-style call type under the namespace that encloses the call's
 * stub. The indexer receives one argument string at a time. It builds that argument's fully
 * qualified name from the stub's namespace and writes it only to the resolution index, not the
 * symbol-name index.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class ActiveStorageCallTypeIndexer : RubyEvalCallTypeIndexer() {
  override fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
    RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, arg), sink)
  }
}
