/*
 * Marker element type for conditions; it adds no members to RPsiElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RCondition extends RPsiElement {
}
