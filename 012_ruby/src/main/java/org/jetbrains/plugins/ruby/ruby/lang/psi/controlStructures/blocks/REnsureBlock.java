/*
 * Element type whose body is a single compound statement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface REnsureBlock extends RPsiElement {
  RCompoundStatement getBody();
}
