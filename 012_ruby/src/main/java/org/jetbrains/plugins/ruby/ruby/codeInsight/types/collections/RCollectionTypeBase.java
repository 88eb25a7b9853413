package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

public class RCollectionTypeBase {
}
