package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

public class RCallNavigator {
}
