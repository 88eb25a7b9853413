/*
 * A block call that also gives its receiver and the list of its call arguments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;

public interface RLambdaCall extends RBlockCall {

  RPsiElement getReceiver();

  RListOfExpressions getCallArguments();
}
