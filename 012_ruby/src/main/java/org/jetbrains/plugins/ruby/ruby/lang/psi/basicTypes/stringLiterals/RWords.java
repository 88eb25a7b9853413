/*
 * A word list literal, read like any other string-like literal through RBaseString.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

public interface RWords extends RBaseString {
}
