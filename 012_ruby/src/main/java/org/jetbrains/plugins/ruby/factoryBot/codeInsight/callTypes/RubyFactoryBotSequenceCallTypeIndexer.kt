/*
 * Fills the sequence-name stub index in the same way the factory indexer fills its own. The
 * indexer takes the RubyFactoryBotCallTypeData stored on the call stub and adds one
 * RubyFactoryBotSequenceNameIndex occurrence per entry in names. Three sequence names give three
 * keys, and no names give none.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotSequenceNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyFactoryBotSequenceCallTypeIndexer : RubyCallTypeIndexer<RubyFactoryBotCallTypeData> {

  override fun indexStub(callType: RubyCallType<RubyFactoryBotCallTypeData>,
                         stub: RPossibleCallStub<*>,
                         sink: IndexSink) {
    val factoryBotCallTypeData = stub.callData.getData(callType)
    for (name in factoryBotCallTypeData.names) {
      sink.occurrence(RubyFactoryBotSequenceNameIndex.KEY, name)
    }
  }

}
