package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

/**
 * A type known only by the members it has.
 */
public interface RDuckType extends RType {
}
