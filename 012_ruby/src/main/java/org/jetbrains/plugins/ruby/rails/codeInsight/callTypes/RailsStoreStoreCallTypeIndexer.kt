/*
 * Indexes a store call so the stored column and each accessor generated from its keys can be found
 * by name. The column is indexed first, then every key, and each name goes to the same three
 * places: the resolution index under its fully qualified form within the stub's namespace, the
 * symbol-name index, and the store-accessor index.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.rails.codeInsight.indexes.RailsStoreAccessorIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RailsStoreStoreCallTypeIndexer : RubyCallTypeIndexer<RailsStoreCallType.CallData> {
  override fun indexStub(callType: RubyCallType<RailsStoreCallType.CallData>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    // The stub must carry data for this call type; the non-null assertion throws if it does not.
    val data = stub.getCallData().getData(callType)!!
    RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, data.myColumn), sink)
    sink.occurrence(RubySymbolNameIndex.KEY, data.myColumn)
    sink.occurrence(RailsStoreAccessorIndex.KEY, data.myColumn)
    for (key in data.myKeys) {
      // RailsStoreCallType.getAccessorName derives each accessor's name from the call data and the
      // key.
      val name = RailsStoreCallType.getAccessorName(data, key)
      RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, name), sink)
      sink.occurrence(RubySymbolNameIndex.KEY, name)
      sink.occurrence(RailsStoreAccessorIndex.KEY, name)
    }
  }
}
