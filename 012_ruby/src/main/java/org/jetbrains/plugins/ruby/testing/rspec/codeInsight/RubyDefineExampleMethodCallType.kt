package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer

/**
 * Call type for calls that define an example method, using the shared RSpec define handling.
 */
class RubyDefineExampleMethodCallType(name: String) : RubyRspecDefineCallType(name) {
  override fun getIndexer(): RubyCallTypeIndexer<List<String>> = EXAMPLE_INDEXER
}

private val EXAMPLE_INDEXER = RubyDefineExampleMethodCallTypeIndexer()
