package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyAnonymousDefiningCallIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

/**
 * Indexes the FQN stored in the call data of a class or module defining call.
 */
open class ClassModuleCallTypeIndexer : RubyCallTypeIndexer<List<FQN>> {
  /**
   * Only the first FQN of the call data is indexed; an empty list throws here rather than indexing
   * nothing.
   */
  override fun indexStub(callType: RubyCallType<List<FQN>>,
                         stub: RPossibleCallStub<*>,
                         sink: IndexSink): Unit =
      stub.callData
          .getData(callType)[0]
        .let { sink.occurrence(RubyAnonymousDefiningCallIndex.KEY, it.fullPath) }
}
