/*
 * Call type that adds nothing to RubyRspecDefineCallType and stays open for subclasses.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

open class RubyDefineExampleGroupMethodCallType(name: String) : RubyRspecDefineCallType(name)
