package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;


public interface REmptyType {
}
