package org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils;

public class RubyPsiBuilder {
}
