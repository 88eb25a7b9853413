package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

public class RubyCompletionProviderUtil {
}
