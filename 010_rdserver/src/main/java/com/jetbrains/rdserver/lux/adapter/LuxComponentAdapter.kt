package com.jetbrains.rdserver.lux.adapter

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.Disposer
import com.jetbrains.rdserver.lux.services.LuxHostService
import java.awt.Window
import java.util.concurrent.atomic.AtomicInteger

/**
 * The backend's side of a window shown to a client through the remote UI: what the window draws is collected as
 * drawing operations and goes to the client on each flush. Known to [LuxHostService] by [id] until disposed.
 */
class LuxComponentAdapter(val id: Int, val window: Window) {
  val disposable: Disposable = Disposer.newDisposable()

  /** The client the window is shown to; null until bound. */
  @Volatile
  var session: ClientAppSession? = null
    private set

  private val drawOperations = AtomicInteger()

  init {
    // Registered on construction, so the service knows the adapter before bind; disposing
    // disposable removes it again.
    LuxHostService.getInstance().addAdapter(this)
    // Removal passes this adapter, so a newer adapter with the same id stays registered.
    Disposer.register(disposable) { LuxHostService.getInstance().removeAdapter(this) }
  }

  fun bind(session: ClientAppSession) {
    this.session = session
  }

  fun isBound(): Boolean = session != null

  fun drawOperationCollected() {
    drawOperations.incrementAndGet()
  }

  /** The drawing operations collected since the last flush. */
  fun drawOperationsCollected(): Int = drawOperations.get()

  fun flush() {
    // The count restarts at 0 for the next flush.
    drawOperations.set(0)
  }

  override fun toString(): String = "LuxComponentAdapter(id = $id, window = ${window.name})"
}
