/*
 * Final call type with no behavior beyond RubyRspecDefineCallType.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

class RubyDefineExampleMethodCallType(name: String) : RubyRspecDefineCallType(name)
