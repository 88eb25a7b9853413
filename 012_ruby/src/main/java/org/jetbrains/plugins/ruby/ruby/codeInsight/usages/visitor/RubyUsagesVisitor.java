package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.visitor;

public class RubyUsagesVisitor {
}
