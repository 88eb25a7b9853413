package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer

/**
 * Open so that more specific example-group call types can extend it.
 */
open class RubyDefineExampleGroupMethodCallType(name: String) : RubyRspecDefineCallType(name) {
  override fun getIndexer(): RubyCallTypeIndexer<List<String>> = EXAMPLE_GROUP_INDEXER
}

private val EXAMPLE_GROUP_INDEXER = RubyDefineExampleGroupMethodCallTypeIndexer()
