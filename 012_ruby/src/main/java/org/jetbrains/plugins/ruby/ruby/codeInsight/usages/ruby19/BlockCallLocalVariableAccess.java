package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19;

public class BlockCallLocalVariableAccess {
}
