/*
 * Checks that BackendBePopupChooserBuilder, for a remote client, builds a BackendBeAbstractPopup
 * that keeps the given JList as its content and the chosen-item callback as the same object. It
 * also checks that the client's popup host holds the popup by id only between showing and
 * cancelling it.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.util.Consumer
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import javax.swing.JList

class BackendBePopupChooserBuilderTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `a chooser popup for a client lists the builder's list, answers with its callback, and is the client's while shown`() {
    ApplicationImpl.boot()
    val client = RemoteAppSessionImpl(ClientId("guest"), "guest", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val list = JList(arrayOf("a", "b"))
    // A no-op callback; only its identity is checked.
    val chosen = Consumer<String> { }
    val popup = BackendBePopupChooserBuilder(client, list).setTitle("Pick").setItemChosenCallback(chosen).createPopup()

    assertInstanceOf(BackendBeAbstractPopup::class.java, popup)
    // Cast so that the backend popup's settings, provider and id can be read.
    popup as BackendBeAbstractPopup
    assertSame(list, popup.settings.content)
    assertSame(chosen, popup.popupContentProvider!!.itemChosenCallBack)
    val host = BackendPopupModelHost.getInstance(client)
    popup.showInFocusCenter()
    // Showing registers the popup in the host under its own id.
    assertSame(popup, host.popups[popup.id])
    popup.cancel()
    // Cancelling removes it again.
    assertNull(host.popups[popup.id])
  }
}
