package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

public class TypeSet {
}
