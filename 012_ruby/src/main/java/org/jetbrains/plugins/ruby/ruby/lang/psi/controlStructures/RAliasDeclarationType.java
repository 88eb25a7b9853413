/*
 * Enumerates the two kinds of alias target: method and global variable.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

public enum RAliasDeclarationType {
  METHOD, GLOBAL_VARIABLE;
}
