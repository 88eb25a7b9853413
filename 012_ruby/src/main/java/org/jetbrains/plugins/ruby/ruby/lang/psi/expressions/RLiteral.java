/*
 * Declares a literal expression whose content is available as a String.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

public interface RLiteral extends RExpression {

  String getContent();
}
