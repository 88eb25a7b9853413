package org.jetbrains.plugins.ruby.ruby.lang.parser;

public class RubyParserDefinition {
}
