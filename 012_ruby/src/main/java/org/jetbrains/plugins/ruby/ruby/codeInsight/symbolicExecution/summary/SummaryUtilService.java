/*
 * Gives access to the symbolic expressions of PSI elements and to method summaries through one
 * application-level service.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * Symbolic execution summaries; the backend implementation is {@code SummaryUtilBackendService}.
 */
public interface SummaryUtilService {
  /**
   * Looks the implementation up among the application's registered services on each call, so
   * callers need not hold it.
   */
  static SummaryUtilService instance() {
    return ApplicationManager.getApplication().getService(SummaryUtilService.class);
  }

  SymbolicExpression getSymbolicExpression(RPsiElement psi);

  Summary computeSummaryForMethod(RMethod method);
}
