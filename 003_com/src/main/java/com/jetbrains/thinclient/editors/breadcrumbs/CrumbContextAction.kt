/*
 * A Swing action for a breadcrumb that, when performed, starts the backend crumb action with the
 * event's id, command and modifiers, scoped to the lifetime of the crumb's project.
 */
package com.jetbrains.thinclient.editors.breadcrumbs

import com.jetbrains.rd.ide.model.CrumbAction
import com.jetbrains.rd.ide.model.CrumbActionEvent
import com.jetbrains.rd.platform.util.getLifetime
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class CrumbContextAction(
  private val action: CrumbAction,
  private val crumb: ThinClientBreadcrumbsCollector.RdCrumb,
  name: String,
) : AbstractAction(name) {
  override fun actionPerformed(e: ActionEvent?) {
    // Does nothing when crumbsTags() returns null or no event arrives.
    if (ThinClientBreadcrumbsCollector.crumbsTags() == null || e == null) return

    action.actionExecute.start(
      crumb.project.getLifetime(),
      CrumbActionEvent(
        e.id,
        e.actionCommand,
        0, // What should be here?..
        e.modifiers
      )
    )
  }
}
