/*
 * Implements SummaryUtilService by forwarding each call unchanged to the static SummaryUtil
 * helpers, so callers reach symbolic-expression lookup and method summaries through the service
 * interface.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod

class SummaryUtilBackendService : SummaryUtilService {
    override fun getSymbolicExpression(psi: RPsiElement): SymbolicExpression {
        return SummaryUtil.getSymbolicExpression(psi)
    }

    override fun computeSummaryForMethod(method: RMethod): Summary {
        return SummaryUtil.computeSummaryForMethod(method)
    }
}
