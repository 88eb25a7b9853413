package com.intellij.cwm.plugin.following.quickDoc

import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** Shows followers the quick documentation their leader opens (per-client project service). */
class BackendQuickDocHost(coroutineScope: CoroutineScope) : LifetimedService() {
  /** Fires with the documentation the leader opens. */
  val quickDocShown: Signal<String> = Signal()

  /** What followers see; null when the leader has none open. */
  val followersQuickDoc: IProperty<String?> = Property(null)

  /**
   * Started undispatched, so the closure runs on the constructing thread up to its first
   * suspension before the constructor returns.
   */
  init {
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { BackendQuickDocHostClosure(this@BackendQuickDocHost).invoke(this) }
  }

  /**
   * Until this subscription exists, fired documentation never reaches followersQuickDoc; the
   * subscription lasts as long as serviceLifetime.
   */
  fun bindWithModel() {
    quickDocShown.advise(serviceLifetime) { followersQuickDoc.set(it) }
  }
}
