// Stand-in for the rd platform: ids for actions registered under none, made up once per action (per client session).
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.components.Service
import java.util.WeakHashMap

@Service(Service.Level.APP)
class DynamicActionsIdHolder {
  private val ids = WeakHashMap<AnAction, String>()

  fun getOrCreateId(action: AnAction): String = synchronized(ids) { ids.getOrPut(action) { "dynamic.${ids.size}" } }
}
