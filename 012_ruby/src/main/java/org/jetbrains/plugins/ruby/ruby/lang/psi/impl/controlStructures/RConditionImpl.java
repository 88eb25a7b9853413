/*
 * Empty class in the control structures package; it declares no members.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

public class RConditionImpl {
}
