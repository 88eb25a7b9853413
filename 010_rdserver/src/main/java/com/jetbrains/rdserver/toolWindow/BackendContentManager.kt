/*
 * A small ContentManager for a backend tool window. Contents are kept in order, one of them is
 * selected at a time, and the panel shows only the selected content's component. Listeners hear
 * about additions, removals and selection changes, and dispose removes and disposes every content.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.util.Disposer
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import java.awt.BorderLayout
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

/** The contents of a client's tool window: its component shows the selected content, or the empty text when there is none. */
internal class BackendContentManager(private val toolWindow: BackendToolWindow) : ContentManager {
  private val contents = CopyOnWriteArrayList<Content>()
  private val listeners = CopyOnWriteArrayList<ContentManagerListener>()
  private var selected: Content? = null
  private val panel = ContentPanel()

  private class ContentPanel : JPanel(BorderLayout()), ComponentWithEmptyText {
    private val emptyText = StatusText()

    override fun getEmptyText(): StatusText = emptyText
  }

  override fun getComponent(): JComponent = panel

  override fun addContent(content: Content) {
    contents.add(content)
    val event = ContentManagerEvent(this, content, contents.indexOf(content))
    listeners.forEach { it.contentAdded(event) }
    // Only content added while nothing is selected becomes selected; later additions keep the
    // current selection.
    if (selected == null) setSelectedContent(content)
  }

  override fun removeContent(content: Content, dispose: Boolean): Boolean {
    val index = contents.indexOf(content)
    if (index < 0) return false
    contents.removeAt(index)
    // The selection moves before listeners hear of the removal. Removing the selected B from [A,
    // B, C] selects A. Removing the last content clears both the selection and the panel.
    if (selected === content) setSelectedContent(contents.firstOrNull())
    listeners.forEach { it.contentRemoved(ContentManagerEvent(this, content, index)) }
    // Only contents that are Disposable get disposed.
    if (dispose && content is com.intellij.openapi.Disposable) Disposer.dispose(content)
    return true
  }

  override fun getContentsRecursively(): List<Content> = contents.toList()

  override fun getSelectedContent(): Content? = selected

  override fun setSelectedContent(content: Content?) {
    // The check uses identity, so reselecting the same content does nothing. Setting null empties
    // the panel but fires no selectionChanged event.
    if (selected === content) return
    selected = content
    // The panel holds at most one child, the selected component.
    panel.removeAll()
    content?.component?.let { panel.add(it, BorderLayout.CENTER) }
    if (content != null) {
      val event = ContentManagerEvent(this, content, contents.indexOf(content))
      listeners.forEach { it.selectionChanged(event) }
    }
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    listeners.add(listener)
  }

  override fun removeContentManagerListener(listener: ContentManagerListener) {
    listeners.remove(listener)
  }

  override fun dispose() {
    // Iterates over a copy while removing and disposing each content, so listeners hear every
    // removal before they are cleared.
    contents.toList().forEach { removeContent(it, true) }
    listeners.clear()
  }
}
