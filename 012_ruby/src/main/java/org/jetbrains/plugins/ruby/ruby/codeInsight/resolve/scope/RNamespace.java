package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

/**
 * An element that opens a namespace of constants: a file's top level, a class, a module.
 */
public interface RNamespace extends RElementWithFQN {
}
