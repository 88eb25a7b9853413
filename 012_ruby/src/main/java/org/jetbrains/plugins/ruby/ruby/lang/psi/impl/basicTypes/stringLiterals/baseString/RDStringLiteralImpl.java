package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString;

import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/** A double-quoted string literal, which may hold expression substitutions. */
public abstract class RDStringLiteralImpl implements RStringLiteral {
}
