package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString;

import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/** A single-quoted string literal. */
public abstract class RStringLiteralImpl implements RStringLiteral {
}
