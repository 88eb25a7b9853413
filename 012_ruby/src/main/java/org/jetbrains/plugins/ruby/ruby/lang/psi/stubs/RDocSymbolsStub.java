package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;

/** A stub that keeps the documentation symbols of its element's comments, written and read by {@link RDocSymbolsStubHelper}. */
public interface RDocSymbolsStub extends RDocumentationSymbolsHolder {
}
