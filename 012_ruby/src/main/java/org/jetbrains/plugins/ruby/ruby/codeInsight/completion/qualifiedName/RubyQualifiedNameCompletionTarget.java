/*
 * Symbol kinds a qualified-name completion may be asked for.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

public enum RubyQualifiedNameCompletionTarget {
    CLASS,
    CONSTANT,
    MODULE
}
