package org.jetbrains.plugins.ruby.ruby.codeInsight;

public class RubyOverrideImplementUtil {
}
