package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

public class RUnionTypeImpl {
}
