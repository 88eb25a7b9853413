package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/** A {@code yield} to the block, which is a call with arguments. */
public interface RYieldStatement extends RPossibleCall {
}
