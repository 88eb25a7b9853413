/*
 * Declares an empty class that holds no members at all.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names;

public class RSuperClassImpl {
}
