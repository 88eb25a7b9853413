// Stand-in for the host platform: marks a visitor that walks into children.
package com.intellij.psi;

public interface PsiRecursiveVisitor {
}
