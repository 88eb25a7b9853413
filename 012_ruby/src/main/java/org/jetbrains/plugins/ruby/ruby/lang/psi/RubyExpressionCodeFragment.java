package org.jetbrains.plugins.ruby.ruby.lang.psi;

/**
 * A Ruby file made from the text of an expression (a debugger watch, a console line), read as if written at its
 * context element.
 */
public interface RubyExpressionCodeFragment extends RFile {
}
