package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Evaluates call arguments for call types; the backend implementation is {@code RubyCallTypesBackendService}.
 */
public interface RubyCallTypesService {
  /**
   * One instance for the whole application; null when no implementation is registered.
   */
  static RubyCallTypesService instance() {
    return ApplicationManager.getApplication().getService(RubyCallTypesService.class);
  }

  /** The string value of an argument; hash pairs count as invalid when {@code skipHashArguments} is set. */
  StringValue evaluateArgument(RPsiElement element, boolean skipHashArguments);
}
