package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

public abstract class TypeInferenceInstance {
}
