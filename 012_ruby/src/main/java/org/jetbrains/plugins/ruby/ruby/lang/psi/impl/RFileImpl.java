package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import java.util.function.Function;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public interface RFileImpl extends RFile {
  /** Reads the file from its stub when one is built, else from its AST; no stubs are built here. */
  default <R> R withGreenStubOrAst(Function<? super StubElement<?>, ? extends R> stubProcessor,
                                   Function<? super ASTNode, ? extends R> astProcessor) {
    // stubProcessor is never called, so all logic must work on the AST path.
    return astProcessor.apply(getNode());
  }
}
