package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPosition
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionPointContext
import com.jetbrains.rdserver.editors.BackendEditorHost
import javax.swing.SwingUtilities

/** Where a client is to show a popup anchored at a point of a component. */
object BeBackendContextProvider {
  /**
   * In an editor shown to the client: the place in its text under the point; else the point on the screen, if the
   * component is showing; else nowhere (null).
   */
  fun getPointContext(session: ClientAppSession, point: RelativePoint, position: BePopupPosition?): BePopupPositionContext? {
    val component = point.originalComponent
    if (component is EditorComponentImpl) {
      val editor = component.editor
      // An editor not shown to this client gives null, with no fallback to a screen point.
      val textControlId = BackendEditorHost.textControlIdForSession(editor, session) ?: return null
      val logicalPosition = editor.xyToLogicalPosition(point.originalPoint)
      // Also keeps which side of the column the point leans to.
      val anchor = BeEditorAnchor(logicalPosition.line, logicalPosition.column, logicalPosition.leansForward)
      return BePopupPositionEditorAnchorContext(anchor, textControlId, position)
    }
    // Converting to screen coordinates needs the component on screen.
    if (!component.isShowing) return null
    // Converts a copy, so the caller's point is left unchanged.
    val screenPoint = point.originalPoint.location.also { SwingUtilities.convertPointToScreen(it, component) }
    return BePopupPositionPointContext(screenPoint.x, screenPoint.y, position)
  }
}
