/*
 * Serves a client's ctrl-hover requests for one project. On creation it launches a closure in the
 * service's scope. Calling bindWithModel installs the handler for the protocol's highlight call.
 * Each request runs in its own job, which finds the client's editor and hands it to a closure;
 * that closure's value or error becomes the task's result.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.framework.impl.RdTaskResult
import com.jetbrains.rd.ide.model.HyperlinkHighlightingResultBase
import com.jetbrains.rd.ide.model.hyperlinkHighlightingModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.editors.BackendEditorHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Answers a remote client's ctrl-hovers in a project (per-client project service) through the registered fetchers. */
class BackendCtrlClickHost(val session: ClientProjectSession, private val scope: CoroutineScope) {
  init {
    // Starts as soon as the service is built and lives as long as its scope.
    scope.launch(block = BackendCtrlClickHostClosure(this))
  }

  fun bindWithModel() {
    session.protocolModel.hyperlinkHighlightingModel.highlight.set { _, args ->
      val task = RdTask<HyperlinkHighlightingResultBase?>()
      scope.launch {
        // Null when no synchronizer exists for the control id; the closure is then given a null
        // editor.
        val editor = BackendEditorHost.getInstance(session.appSession).tryGetSynchronizer(args.textControlId)?.editor
        val result = runCatching { BackendCtrlClickHostBindWithModelClosure1x1(editor, this@BackendCtrlClickHost, args)(this) }
        // Any throwable from the closure reaches the client as a Fault rather than being lost in
        // the job.
        task.setResult(result.fold({ RdTaskResult.Success(it) }, { RdTaskResult.Fault(it) }))
      }
      // The task is returned at once, and its result is set later by the launched job.
      task
    }
  }

  companion object {
    /**
     * The hyperlink fetchers are registered under this extension point id.
     */
    val EP_NAME: ExtensionPointName<BackendHyperlinkFetcher> = ExtensionPointName.create("com.jetbrains.rdserver.hyperlinkFetcher")
  }
}
