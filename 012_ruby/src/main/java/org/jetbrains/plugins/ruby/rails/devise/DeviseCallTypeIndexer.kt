/*
 * Indexes each devise call under the short name of the enclosing namespace, so that namespace can
 * be found by its short name.
 */
package org.jetbrains.plugins.ruby.rails.devise

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class DeviseCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
  override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    // A call with no enclosing namespace stub records nothing. The call data itself is never read
    // here.
    RStubNamespaceElement.getParentNamespaceStub(stub)?.let {
      sink.occurrence(DeviseNameIndex.KEY, it.fqnWithNesting.shortName)
    }
  }
}
