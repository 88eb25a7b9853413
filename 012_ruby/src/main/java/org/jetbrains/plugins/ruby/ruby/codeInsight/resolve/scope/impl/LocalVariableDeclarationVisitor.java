package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import com.intellij.psi.PsiElementVisitor;

public class LocalVariableDeclarationVisitor extends PsiElementVisitor {
}
