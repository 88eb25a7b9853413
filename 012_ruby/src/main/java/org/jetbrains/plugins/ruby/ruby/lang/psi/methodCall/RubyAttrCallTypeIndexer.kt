/*
 * Indexes each attribute name of an attr-style call through RubyAttrCallTypeImpl, then records the
 * enclosing namespace's nested FQN in the instance variables index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyAllInstanceVariablesIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyAttrCallTypeIndexer : RubyCallTypeIndexer<List<AttrArg>> {
  override fun indexStub(callType: RubyCallType<List<AttrArg>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    // The cast assumes the call type is a RubyAttrCallTypeImpl; any other type throws
    // ClassCastException.
    for (attrArg in stub.callData.getData(callType)) {
      (callType as RubyAttrCallTypeImpl).indexArgument(stub, sink, attrArg.first)
    }

    // With no parent namespace stub, the instance variables index gets no entry.
    RStubNamespaceElement.getParentNamespaceStub(stub)?.let { parentStub ->
      sink.occurrence(RubyAllInstanceVariablesIndex.KEY, parentStub.fqnWithNesting.fullPath)
    }
  }
}
