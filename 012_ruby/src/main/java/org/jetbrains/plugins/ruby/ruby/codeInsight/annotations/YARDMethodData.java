package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

public class YARDMethodData {
}
