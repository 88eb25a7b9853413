package org.jetbrains.plugins.ruby.ruby.lang.parser.bnf;

public class RubyTokenSets {
}
