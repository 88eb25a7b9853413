package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public abstract class RCallImpl extends RPossibleCallImpl implements RCall {
}
