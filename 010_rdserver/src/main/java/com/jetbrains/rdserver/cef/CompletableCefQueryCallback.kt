package com.jetbrains.rdserver.cef

import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import com.jetbrains.rd.ide.model.RdCefQuerySuccess
import kotlinx.coroutines.CompletableDeferred
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback

/** A query's answer from the handler that took it: the first success or failure wins, a cancel ends the wait. */
class CompletableCefQueryCallback(val browser: CefBrowser) : CefQueryCallback {
  private val result = CompletableDeferred<RdCefQueryResponse>()

  override fun success(response: String) {
    // complete has no effect once the result is set, so only the first of success, failure or
    // cancel counts and later calls are ignored.
    result.complete(RdCefQuerySuccess(response))
  }

  override fun failure(errorCode: Int, errorMessage: String?) {
    result.complete(RdCefQueryFailure(errorCode, errorMessage))
  }

  /** Ends the wait with an [OurCancellationException] carrying [message]. */
  fun cancel(message: String) {
    // This has no effect after a success or failure: await still returns that answer.
    result.completeExceptionally(OurCancellationException(message))
  }

  /**
   * After cancel, this throws the OurCancellationException carrying the message.
   */
  suspend fun await(): RdCefQueryResponse = result.await()
}

/** A query cancelled by the router (its handler removed, or pending queries dropped), not by the caller. */
class OurCancellationException(message: String) : Exception(message)

/** The frame a query came from, as the browser API names it. */
fun RdCefFrame.fromModel(): CefFrame = object : CefFrame {
  override fun getIdentifier(): String = identifier
  override fun getName(): String = name
  override fun getURL(): String = url
}
