/*
 * A do ... end block; RCodeBlock.getIElementType checks for this type to answer DO_CODE_BLOCK.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

public interface RDoCodeBlock extends RCodeBlock {
}
