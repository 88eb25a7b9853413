/*
 * An empty class with no members or state.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

public class RFNameImpl {
}
