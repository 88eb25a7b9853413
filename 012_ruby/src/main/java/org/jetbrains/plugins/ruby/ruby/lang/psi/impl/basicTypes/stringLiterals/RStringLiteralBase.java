package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/** The element of a string literal (the implementation is not part of the sources). */
public abstract class RStringLiteralBase implements RStringLiteral {
}
