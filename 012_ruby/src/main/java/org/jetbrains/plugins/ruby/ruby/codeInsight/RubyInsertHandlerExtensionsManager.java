/*
 * Application-level service that asks each registered RubyInsertHandlerProvider extension for a
 * method insert-handler creator for a symbol and returns the first non-null answer.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public class RubyInsertHandlerExtensionsManager {
  public static RubyInsertHandlerExtensionsManager getInstance() {
    return ApplicationManager.getApplication().getService(RubyInsertHandlerExtensionsManager.class);
  }

  @Nullable
  public MethodInsertHandlerCreator getHandlerFor(@NotNull final Symbol symbol) {
    // Extension order decides which provider wins; null is returned when no provider answers.
    for (RubyInsertHandlerProvider provider : RubyInsertHandlerProvider.EP_NAME.getExtensions()) {
      final MethodInsertHandlerCreator result = provider.getHandlerFor(symbol);
      if (result != null) {
        return result;
      }
    }
    return null;
  }
}
