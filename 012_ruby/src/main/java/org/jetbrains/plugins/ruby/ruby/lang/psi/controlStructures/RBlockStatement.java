/*
 * PSI element type that exposes the AST node of its end token.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import com.intellij.lang.ASTNode;

public interface RBlockStatement extends RPsiElement {

  ASTNode getEndToken();
}
