/*
 * Records a shared example group reference in RSpecSharedGroupRefIndex under the name held in the
 * stub's call data.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSharedGroupRefCallType.CallData

class RSpecSharedGroupRefCallTypeIndexer : RubyCallTypeIndexer<CallData> {

  override fun indexStub(callType: RubyCallType<CallData>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val data = stub.getCallData().getData(callType)
    // A null name returns here and an empty name is skipped by the check below, so the index never
    // receives an empty key.
    val name = data.name ?: return
    if (StringUtil.isNotEmpty(name))
      sink.occurrence(RSpecSharedGroupRefIndex.KEY, name)
  }

}
