package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

public abstract class RubyAbstractMethodInsertHandler {
}
