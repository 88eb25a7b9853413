package org.jetbrains.plugins.ruby.ruby.lang.lexer;

public class RubyHeredocUtil {
}
