/*
 * A parameter declaration whose usage carries its own type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

public interface BlockParameterAccess extends ParameterAccess, ExplicitTypeAccess {
}
