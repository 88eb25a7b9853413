/*
 * Packages one editor-model request as a suspending function that takes a coroutine scope, holding
 * the host, composite id and provider until it is invoked.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.jetbrains.rd.ide.model.FileEditorIdAndModel
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import kotlinx.coroutines.CoroutineScope

/**
 * Creates the model of a single editor that belongs to the given editor composite.
 */
internal class BackendFileEditorHostCreateEditorCompositeModelEditorModelsClosure1x1x1(
  private val host: BackendFileEditorHost,
  private val compositeId: RdFileEditorCompositeId,
  private val provider: FileEditorWithProvider,
) : suspend (CoroutineScope) -> FileEditorIdAndModel {

  /**
   * The scope argument is ignored, and the work runs in whatever coroutine calls invoke.
   */
  override suspend fun invoke(scope: CoroutineScope): FileEditorIdAndModel {
    return host.createEditorModelAsync(compositeId, provider)
  }
}
