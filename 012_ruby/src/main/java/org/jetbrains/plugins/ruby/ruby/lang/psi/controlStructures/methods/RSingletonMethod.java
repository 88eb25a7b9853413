/*
 * Method subtype with a presentable name that takes one boolean flag.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

public interface RSingletonMethod extends RMethod {
  String getPresentableName(boolean value);
}
