package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

public class ParamDefComplexString {
}
