/*
 * The possible-call stub of a method call, adding nothing to RPossibleCallStub.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public interface RCallStub extends RPossibleCallStub<RCall> {
}
