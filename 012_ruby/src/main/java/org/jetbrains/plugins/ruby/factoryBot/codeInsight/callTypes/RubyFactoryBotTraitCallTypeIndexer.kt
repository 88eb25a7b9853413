/*
 * Fills the trait-name stub index from call stubs of this call type. Unlike the factory and
 * sequence indexers, it uses the single name field rather than the names list. A null name returns
 * early and an empty name is skipped, so only a present, non-empty name becomes a
 * RubyFactoryBotTraitNameIndex key.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotTraitNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyFactoryBotTraitCallTypeIndexer : RubyCallTypeIndexer<RubyFactoryBotCallTypeData> {

  override fun indexStub(callType: RubyCallType<RubyFactoryBotCallTypeData>,
                         stub: RPossibleCallStub<*>,
                         sink: IndexSink) {
    val factoryBotCallTypeData = stub.callData.getData(callType)
    val traitName = factoryBotCallTypeData.name ?: return
    if (!traitName.isEmpty()) {
      sink.occurrence(RubyFactoryBotTraitNameIndex.KEY, traitName)
    }
  }

}
