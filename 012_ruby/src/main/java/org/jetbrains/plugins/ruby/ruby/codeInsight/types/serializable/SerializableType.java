package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

public class SerializableType {
}
