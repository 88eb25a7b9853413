package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

public interface RCollectionType {
}
