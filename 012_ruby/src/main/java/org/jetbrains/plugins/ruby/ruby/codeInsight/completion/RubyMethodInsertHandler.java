package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

public interface RubyMethodInsertHandler {
}
