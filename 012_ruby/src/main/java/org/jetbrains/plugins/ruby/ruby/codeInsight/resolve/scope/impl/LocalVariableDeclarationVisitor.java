package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

public class LocalVariableDeclarationVisitor {
}
