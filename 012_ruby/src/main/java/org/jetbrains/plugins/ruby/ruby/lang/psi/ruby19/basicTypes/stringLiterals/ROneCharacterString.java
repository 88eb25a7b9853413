/*
 * An interface with no members that extends nothing.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.basicTypes.stringLiterals;

public interface ROneCharacterString {
}
