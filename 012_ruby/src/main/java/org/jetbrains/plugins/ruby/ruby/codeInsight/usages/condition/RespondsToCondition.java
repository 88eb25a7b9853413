package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

public class RespondsToCondition {
}
