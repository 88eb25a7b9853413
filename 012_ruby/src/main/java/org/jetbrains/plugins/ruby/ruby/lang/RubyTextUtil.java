package org.jetbrains.plugins.ruby.ruby.lang;

public class RubyTextUtil {
}
