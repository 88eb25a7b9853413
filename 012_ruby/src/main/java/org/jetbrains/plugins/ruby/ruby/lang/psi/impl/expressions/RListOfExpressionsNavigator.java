package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions;

public class RListOfExpressionsNavigator {
}
