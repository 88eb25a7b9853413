package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn;

public class CoreFqns {
}
