package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;

/**
 * The declaration of a block-local variable, as `y` in `{ |x; y| }`.
 */
public interface BlockCallLocalVariableAccess extends WriteAccess {
}
