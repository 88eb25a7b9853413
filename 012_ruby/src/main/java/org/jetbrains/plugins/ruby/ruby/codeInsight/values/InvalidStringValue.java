package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

public class InvalidStringValue {
}
