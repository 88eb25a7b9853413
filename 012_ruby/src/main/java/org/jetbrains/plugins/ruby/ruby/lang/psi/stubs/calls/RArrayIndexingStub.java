/*
 * The possible-call stub of an array indexing expression, adding nothing to RPossibleCallStub.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;

public interface RArrayIndexingStub extends RPossibleCallStub<RArrayIndexing> {
}
