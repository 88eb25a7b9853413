/*
 * Indexes the methods a delegate call generates. Each delegated name gets the stored prefix in
 * front. The result is written both as a fully qualified name under the stub's namespace and as a
 * bare symbol name.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.DelegateCallType.MyData
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class DelegateCallTypeIndexer : RubyCallTypeIndexer<MyData> {
  override fun indexStub(callType: RubyCallType<MyData>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val data = stub.getCallData().getData(callType)
    // An empty delegate list produces no entries.
    for (method in data.myDelegates) {
      // With prefix "author_" and delegate "name", the indexed name is "author_name".
      RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, data.myPrefix + method), sink)
      sink.occurrence(RubySymbolNameIndex.KEY, data.myPrefix + method)
    }
  }
}
