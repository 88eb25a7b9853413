package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;


public class LookupItemType {
}
