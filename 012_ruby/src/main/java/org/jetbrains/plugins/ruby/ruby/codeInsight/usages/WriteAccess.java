package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

/**
 * A usage that gives its variable a value (assignments, parameter and block-local declarations).
 */
public interface WriteAccess extends Access {
}
