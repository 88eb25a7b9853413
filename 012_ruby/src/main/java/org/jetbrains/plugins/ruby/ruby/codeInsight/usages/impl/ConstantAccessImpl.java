package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

public class ConstantAccessImpl {
}
