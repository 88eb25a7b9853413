package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering;

import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;

/**
 * Abstraction of part of Ruby documentation that needs a specific way of rendering (list, code block, plain text)
 */
public interface RenderedDocumentationItem {

  /**
   * Lines arrive in document order; blank lines are passed as empty strings.
   */
  void addLine(@NotNull String line);

  int getLinesNumber();

  @NlsSafe
  @NotNull String getRenderedText(boolean isFirstItem);

  /**
   * By default an item claims no further lines beyond those the composite assigns.
   */
  default boolean hasPriorityToTakeLine(@NotNull String line) {
    return false;
  }
}
