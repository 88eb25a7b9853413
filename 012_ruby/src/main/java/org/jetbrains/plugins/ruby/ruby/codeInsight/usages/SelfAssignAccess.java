/*
 * Adds no members; it only marks another kind of assignment.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

public interface SelfAssignAccess extends AssignAccess {
}
