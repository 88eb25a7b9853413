package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute;

public class TypeAttribute {
}
