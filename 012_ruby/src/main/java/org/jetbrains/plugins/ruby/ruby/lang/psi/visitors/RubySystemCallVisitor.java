package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Visits Ruby elements, and besides calls of {@code require} and {@code load} by what they do.
 */
public abstract class RubySystemCallVisitor extends RubyElementVisitor {
  public void visitRequireCall(RCall rCall) {
    // By default a require or load call is still handled as an ordinary call.
    visitRCall(rCall);
  }

  public void visitLoadCall(RCall rCall) {
    visitRCall(rCall);
  }
}
