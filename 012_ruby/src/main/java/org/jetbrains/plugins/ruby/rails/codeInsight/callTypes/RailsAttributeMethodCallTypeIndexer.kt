/*
 * Records the enclosing namespace of an attribute-method call, keyed by the full path of that
 * namespace's FQN with nesting. If the stub has no parent namespace, nothing is written. The
 * stored prefixes and suffixes are not indexed here.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsAttributeMethodCallType.MyData
import org.jetbrains.plugins.ruby.rails.codeInsight.indexes.RailsAttributeMethodFqnIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RailsAttributeMethodCallTypeIndexer : RubyCallTypeIndexer<MyData> {
  override fun indexStub(callType: RubyCallType<MyData>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    RStubNamespaceElement.getParentNamespaceStub(stub)?.let {
      sink.occurrence(RailsAttributeMethodFqnIndex.KEY, it.getFQNWithNesting().fullPath)
    }
  }
}
