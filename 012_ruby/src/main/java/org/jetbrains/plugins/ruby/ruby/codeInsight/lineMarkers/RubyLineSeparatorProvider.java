package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

public interface RubyLineSeparatorProvider {
}
