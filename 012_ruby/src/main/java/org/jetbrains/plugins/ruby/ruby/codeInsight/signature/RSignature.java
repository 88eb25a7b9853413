package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

public interface RSignature {
}
