package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

public class Access extends ParameterAccess {
}
