/*
 * Marker subtype of RName with no members of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public interface RFName extends RName {
}
