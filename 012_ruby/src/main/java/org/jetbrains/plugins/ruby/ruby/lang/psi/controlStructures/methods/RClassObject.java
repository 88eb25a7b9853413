/*
 * Marker element type that adds nothing to RPsiElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RClassObject extends RPsiElement {
}
