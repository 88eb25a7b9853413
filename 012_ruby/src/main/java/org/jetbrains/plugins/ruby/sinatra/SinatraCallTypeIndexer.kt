/*
 * Indexes the name argument of an eval-style call under two resolution keys, so a lookup of either
 * the reader name or its writer form finds the call.
 */
package org.jetbrains.plugins.ruby.sinatra

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class SinatraCallTypeIndexer : RubyEvalCallTypeIndexer() {
  override fun indexArgument(callType: RubyEvalCallType,
                             stub: RPossibleCallStub<*>,
                             sink: IndexSink,
                             arg: String) {
    // index both the reader name and the writer name
    listOf(arg, "${arg}=").forEach {
      // Each name is qualified by the stub's enclosing namespace, so for arg "port" both "port"
      // and "port=" are sunk in qualified form.
      RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub as RStubElement<*>, it), sink)
    }
  }
}
