// Stand-in for the host platform: the start of a completion; here only its offset keys.
package com.intellij.codeInsight.completion;

public class CompletionInitializationContext {
  public static final OffsetKey IDENTIFIER_END_OFFSET = OffsetKey.create("identifierEnd");
}
