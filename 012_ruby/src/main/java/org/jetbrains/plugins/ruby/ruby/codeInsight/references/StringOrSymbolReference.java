package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

public class StringOrSymbolReference {
}
