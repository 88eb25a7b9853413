/*
 * Marker subtype of RIdentifier, adding no members to it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

public interface RFid extends RIdentifier {
}
