package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

/**
 * The declaration of a parameter (of a method, block, lambda, rescue clause or numbered block parameter).
 */
public interface ParameterAccess extends WriteAccess {
}
