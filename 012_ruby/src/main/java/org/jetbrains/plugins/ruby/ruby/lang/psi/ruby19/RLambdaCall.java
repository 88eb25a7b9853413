package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public interface RLambdaCall extends RBlockCall {
}
