// Stand-in for the host platform: the kind of completion asked for.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC, SMART
}
