/*
 * Indexes an attribute declared on an ActiveRecord model under its own name and three derived
 * method names. These names go only into the symbol-name index, with no fully qualified resolution
 * entry.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsActiveRecordAttributeCallType.Data
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RailsActiveRecordAttributeCallTypeIndexer : RubyCallTypeIndexer<Data> {
  override fun indexStub(callType: RubyCallType<Data>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val attr = stub.getCallData().getData(callType)
    val name: String? = attr.name()
    // A null attribute name produces no entries.
    if (name != null) {
      sink.occurrence(RubySymbolNameIndex.KEY, name)
      // For "title", the names indexed are "title", "title?", "title=" and
      // "title_before_type_cast".
      for (attrSuffix in ATTRIBUTE_SUFFIXES) {
        sink.occurrence(RubySymbolNameIndex.KEY, name + attrSuffix)
      }
    }
  }
}

/**
 * These suffixes are appended to the attribute name to form the predicate, writer and raw-value
 * accessor names.
 */
private val ATTRIBUTE_SUFFIXES = listOf("?", "=", "_before_type_cast")
