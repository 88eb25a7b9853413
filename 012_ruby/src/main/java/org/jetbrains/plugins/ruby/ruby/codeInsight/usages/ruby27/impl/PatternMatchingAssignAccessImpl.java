package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby27.impl;

public class PatternMatchingAssignAccessImpl {
}
