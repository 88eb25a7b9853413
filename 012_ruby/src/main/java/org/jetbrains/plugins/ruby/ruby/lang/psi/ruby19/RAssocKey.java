/*
 * An element type that adds nothing to RPsiElement and is known only by its type.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAssocKey extends RPsiElement {
}
