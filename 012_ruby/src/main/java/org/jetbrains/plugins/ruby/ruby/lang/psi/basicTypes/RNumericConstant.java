/*
 * The common type of Ruby numeric literals, which the integer and float constants extend.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public interface RNumericConstant extends RExpression {
}
