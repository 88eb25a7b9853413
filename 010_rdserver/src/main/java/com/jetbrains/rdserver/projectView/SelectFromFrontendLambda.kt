/*
 * Defers a frontend selection request as a suspending function of a CoroutineScope that forwards
 * the request to the binding when run.
 */
package com.jetbrains.rdserver.projectView

import com.jetbrains.codeWithMe.model.RdProjectViewSelectByFileId
import com.jetbrains.codeWithMe.model.RdProjectViewSelectByPath
import com.jetbrains.codeWithMe.model.RdProjectViewSelectFromFrontend
import kotlinx.coroutines.CoroutineScope

class SelectFromFrontendLambda(private val binding: BackendProjectViewPaneBinding, private val request: RdProjectViewSelectFromFrontend) : suspend (CoroutineScope) -> Unit{

  override suspend fun invoke(scope: CoroutineScope): Unit  {
      // A file-id request passes its fileId and a null path, a path request the reverse, and any
      // other kind passes two nulls.
      binding.selectFromFrontend((this.request as? RdProjectViewSelectByFileId)?.fileId, (this.request as? RdProjectViewSelectByPath)?.path, this.request.requestFocus)
  }

}
