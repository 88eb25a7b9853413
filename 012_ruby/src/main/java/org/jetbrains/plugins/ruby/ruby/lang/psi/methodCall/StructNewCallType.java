package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * {@code Struct.new}: defines a struct class; the data is its FQN followed by its field names.
 */
public interface StructNewCallType extends RubyCallType<List<FQN>> {
}
