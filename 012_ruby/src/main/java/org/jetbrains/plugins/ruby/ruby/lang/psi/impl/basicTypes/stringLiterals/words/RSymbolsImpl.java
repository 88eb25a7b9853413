/*
 * Empty class in the words package; it declares no members.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.words;

public class RSymbolsImpl {
}
