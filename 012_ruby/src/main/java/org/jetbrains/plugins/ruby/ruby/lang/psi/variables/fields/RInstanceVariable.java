/*
 * A field that is not also an RClassVariable, so RField gives it @ and INSTANCE_VARIABLE.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

public interface RInstanceVariable extends RField {
}
