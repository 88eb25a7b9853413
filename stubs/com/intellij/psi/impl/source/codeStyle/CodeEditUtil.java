// Stand-in for the host platform: marks tree nodes that the formatter should reformat after an edit.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;

public final class CodeEditUtil {
  private static final Key<Boolean> REFORMAT_KEY = Key.create("REFORMAT BEFORE THIS ELEMENT");

  private CodeEditUtil() {
  }

  public static void markToReformat(ASTNode node, boolean value) {
    node.putUserData(REFORMAT_KEY, value ? Boolean.TRUE : null);
  }

  public static boolean isMarkedToReformat(ASTNode node) {
    return node.getUserData(REFORMAT_KEY) != null;
  }
}
