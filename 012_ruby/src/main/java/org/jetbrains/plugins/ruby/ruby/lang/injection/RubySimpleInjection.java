package org.jetbrains.plugins.ruby.ruby.lang.injection;

public class RubySimpleInjection {
}
