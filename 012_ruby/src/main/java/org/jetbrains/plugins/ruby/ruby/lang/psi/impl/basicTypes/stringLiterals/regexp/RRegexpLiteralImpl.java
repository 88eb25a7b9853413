/*
 * Empty class in the regexp package, declaring no members at all.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

public class RRegexpLiteralImpl {
}
