/*
 * Builds control flow for a holder by creating a new RControlFlowBuilder on every call, so no
 * builder state is shared between owners or calls.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow

class RControlFlowBuilderBackendService : RControlFlowBuilderService {
  override fun buildControlFlow(owner: ControlFlowHolder): RControlFlow {
    return RControlFlowBuilder().buildControlFlow(owner)
  }
}
