/*
 * Immutable pair of a Ruby type name and its display expression.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers;

public record RubyTypeRenderer(String type, String mainExpression) {
}
