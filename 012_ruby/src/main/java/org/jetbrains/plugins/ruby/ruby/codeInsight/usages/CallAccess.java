package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

public class CallAccess {
}
