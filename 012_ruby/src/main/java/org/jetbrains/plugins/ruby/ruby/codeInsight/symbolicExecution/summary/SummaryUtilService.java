package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary;

public class SummaryUtilService {
}
