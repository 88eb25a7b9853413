/*
 * The stub of a code block, which keeps only the names of its parameters; RCodeBlockStubImpl
 * stores them as an unmodifiable copy.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;

public interface RCodeBlockStub extends RStubElement<RCodeBlock> {

  /** The names of the block's parameters. */
  java.util.List<String> getParameterNames();
}
