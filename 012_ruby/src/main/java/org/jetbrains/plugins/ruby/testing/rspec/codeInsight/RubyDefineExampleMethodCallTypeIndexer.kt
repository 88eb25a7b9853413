/*
 * Indexes an example-defining call for resolution under a singleton-class name built from the
 * stub's namespace and the first stored argument.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyDefineExampleMethodCallTypeIndexer : RubyCallTypeIndexer<List<String>> {

  override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val args = stub.getCallData().getData(callType)
    // With no arguments firstOrNull yields null and nothing is indexed.
    args.firstOrNull()?.let {
      var fqn: FQN = RStubNamespaceElement.getFQNForStub(stub as RStubElement<*>, it)
      // The check keeps a name that is already a singleton from being wrapped twice. Any other
      // name is converted, so the index always receives a singleton-class name.
      if (!RObjectClass.isSingletonFQN(fqn))
        fqn = RObjectClass.makeSingletonClassFQN(fqn)

      RubyResolutionIndex.sink(fqn, sink)
    }
  }

}
