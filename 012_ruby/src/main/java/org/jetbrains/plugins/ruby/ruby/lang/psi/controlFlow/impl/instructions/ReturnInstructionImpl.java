/*
 * Empty class with no members, fields or supertypes beyond Object.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.instructions;

public class ReturnInstructionImpl {
}
