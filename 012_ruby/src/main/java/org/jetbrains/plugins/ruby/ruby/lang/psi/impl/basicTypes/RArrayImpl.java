package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;

/** An array literal, {@code [a, b]}. */
public abstract class RArrayImpl implements RArray {
}
