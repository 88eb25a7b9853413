package com.intellij.cwm.plugin.following.quickDoc

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Shows followers the quick documentation their leader opens. */
class BackendQuickDocHost(private val lifetime: Lifetime) {
  /** Fires with the documentation the leader opens. */
  val quickDocShown: Signal<String> = Signal()

  /** What followers see; null when the leader has none open. */
  val followersQuickDoc: IProperty<String?> = Property(null)

  fun start(scope: CoroutineScope): Job = scope.launch { BackendQuickDocHostClosure(this@BackendQuickDocHost).invoke(this) }

  fun bindWithModel() {
    quickDocShown.advise(lifetime) { followersQuickDoc.set(it) }
  }
}
