/*
 * Treats define_singleton_method calls as defining class-method symbols through the shared
 * symbol-defining handling.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

class RubyDefineSingletonMethodCallType extends RubySymbolDefiningCallType {
  RubyDefineSingletonMethodCallType() {
    super("define_singleton_method", Type.CLASS_METHOD);
  }
}
