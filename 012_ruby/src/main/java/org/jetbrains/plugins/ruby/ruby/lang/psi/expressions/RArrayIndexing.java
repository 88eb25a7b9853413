/*
 * Declares an indexing expression that is also a call, exposing its receiver, its call type and
 * its list of indexes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import java.util.List;

public interface RArrayIndexing extends RExpression, RCall {
  RPsiElement getReceiver();

  RubyCallType<?> getCallType();

  List<RPsiElement> getIndexes();
}
