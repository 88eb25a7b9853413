/*
 * Fills the factory-name stub index from call stubs of this call type. The indexer reads the
 * RubyFactoryBotCallTypeData stored on the stub and records every entry of its names list as a key
 * of RubyFactoryBotFactoryNameIndex. A call naming two factories therefore yields two occurrences,
 * and an empty names list records nothing.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotFactoryNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyFactoryBotFactoryCallTypeIndexer :
  RubyCallTypeIndexer<RubyFactoryBotCallTypeData> {

  override fun indexStub(callType: RubyCallType<RubyFactoryBotCallTypeData>,
                         stub: RPossibleCallStub<*>,
                         sink: IndexSink) {
    val factoryBotCallTypeData = stub.callData.getData(callType)
    for (name in factoryBotCallTypeData.names) {
      sink.occurrence(RubyFactoryBotFactoryNameIndex.KEY, name)
    }
  }
}
