package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl;

public class BlockCallLocalVariableAccessImpl {
}
