/*
 * Marker interface over PsiElement that declares no members of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

public interface RFieldHolder extends com.intellij.psi.PsiElement {
}
