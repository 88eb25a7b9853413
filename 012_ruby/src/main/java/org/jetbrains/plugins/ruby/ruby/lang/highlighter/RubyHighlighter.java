package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

public class RubyHighlighter {
}
