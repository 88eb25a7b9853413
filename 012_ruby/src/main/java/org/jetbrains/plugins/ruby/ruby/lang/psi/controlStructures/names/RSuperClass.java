/*
 * Marker element type; RClass reads its text as the superclass name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RSuperClass extends RPsiElement {
}
