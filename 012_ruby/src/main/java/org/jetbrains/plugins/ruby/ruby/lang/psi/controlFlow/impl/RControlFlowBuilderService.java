/*
 * Looks up the application-wide service registered for this interface and asks it to build an
 * RControlFlow for a ControlFlowHolder.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;

/**
 * Builds control flow graphs; the backend implementation is {@code RControlFlowBuilderBackendService}.
 */
public interface RControlFlowBuilderService {
  static RControlFlowBuilderService instance() {
    // The lookup runs on each call, and nothing is cached in this interface.
    return ApplicationManager.getApplication().getService(RControlFlowBuilderService.class);
  }

  RControlFlow buildControlFlow(ControlFlowHolder owner);
}
