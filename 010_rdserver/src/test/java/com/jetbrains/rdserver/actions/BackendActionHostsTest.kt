/*
 * Drives the backend's action hosts through a client's async actions model on an in-process
 * protocol. The tests cover registering actions when the model comes up, answering group-children
 * and presentation requests, and invoking an action that was requested inside a command. Each test
 * boots the application first, then builds a fresh remote session whose scheduler runs work
 * inline, so model calls are answered on the test thread or its coroutine.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.command.CommandProcessor
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.ide.model.RdCallActionRequest
import com.jetbrains.rd.ide.model.asyncActionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.ui.feelLuckUi.ActionFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class BackendActionHostsTest {
  /**
   * Runs each queued action at once on the caller, so signals fire and calls are answered without
   * a dispatcher.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  private fun session() = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)

  @Test
  fun `the registered actions reach a client once its actions model comes up`() {
    // The application has to be up before ActionManager, CommandProcessor or the hosts' services
    // are reached.
    ApplicationImpl.boot()
    val session = session()
    val registered = CompletableFuture<List<ActionRegistrationModel>>()
    // The subscription comes before extensionCreated so that the list sent when the model comes up
    // is caught, and the future completes with it.
    session.protocol.asyncActionsModel.registerActions.advise(Lifetime.Eternal) { registered.complete(it) }
    BackendActionsRegistrationHost.MyListener().extensionCreated(Lifetime.Eternal, session, session.protocol.asyncActionsModel)
    // Waits up to ten seconds; Cwm.ReportIssue has to arrive as a plain action, not as a group.
    assertTrue(registered.get(10, TimeUnit.SECONDS).any { it.id == "Cwm.ReportIssue" && !it.isGroup })
  }

  @Test
  fun `a client asks for a group's children and an action's presentation once its actions model comes up`() = runBlocking {
    ApplicationImpl.boot()
    val session = session()
    val manager = ActionManager.getInstance()
    // Its presentation depends on place: it is enabled only in MainMenu, so the same request from
    // EditorPopup reports it disabled.
    val shown = object : AnAction("Shown") {
      override fun update(e: AnActionEvent) {
        e.presentation.text = "Shown here"
        e.presentation.isEnabled = e.place == "MainMenu"
      }

      override fun actionPerformed(e: AnActionEvent) {}
    }
    manager.registerAction("test.Shown", shown)
    // A group of the test action, a separator and an existing action, used to see which children
    // reach the client.
    manager.registerAction("test.ClientGroup", DefaultActionGroup(shown, Separator(), manager.getAction("Cwm.ReportIssue")))
    try {
      val model = session.protocol.asyncActionsModel
      BackendActionsRegistrationHost.MyListener().extensionCreated(Lifetime.Eternal, session, model)
      val timestamps = ActionTimestampSetModel(emptyList())
      // Bounds all the suspending model calls below, so a request that is never answered fails the
      // test instead of hanging it.
      withTimeout(10_000) {
        // the separator is not sent
        assertEquals(listOf("test.Shown", "Cwm.ReportIssue"),
                     model.getChildren.startSuspending(AsyncActionUpdateRequest("test.ClientGroup", "MainMenu", timestamps)).map { it.id })
        assertEquals(PresentationModel("Shown here", null, enabled = true, visible = true),
                     model.updateAction.startSuspending(AsyncActionUpdateRequest("test.Shown", "MainMenu", timestamps)))
        assertEquals(false, model.updateAction.startSuspending(AsyncActionUpdateRequest("test.Shown", "EditorPopup", timestamps))?.enabled)
        // An unknown action id gives a null presentation rather than a failure.
        assertNull(model.updateAction.startSuspending(AsyncActionUpdateRequest("no.such.action", "MainMenu", timestamps)))
        // expanding and rearranging a group stop at the update host's helpers (BackendAsyncActionUpdateHostKt), whose
        // string table is empty: the client gets the failure
        for (call in listOf(suspend { model.expandGroup.startSuspending(AsyncActionUpdateRequest("test.ClientGroup", "MainMenu", timestamps)) },
                            suspend { model.rearrangeActions.startSuspending(AsyncActionRearrangeRequest("test.ClientGroup", "MainMenu", timestamps)) })) {
          // runCatching keeps the loop going, so both requests are checked even though each one
          // fails.
          val failure = runCatching { call() }.exceptionOrNull()
          assertInstanceOf(LinkageError::class.java, failure)
        }
      }
    }
    finally {
      // Runs in finally so the test ids do not stay registered for other tests.
      manager.unregisterAction("test.ClientGroup")
      manager.unregisterAction("test.Shown")
    }
  }

  @Test
  fun `an action a client asks for inside a command runs as that command, with the client's marker`() = runBlocking {
    ApplicationImpl.boot()
    val session = session()
    val helper = BackendFeelLuckyUiHelper()
    // Collects what the action sees while it runs: the current command name and the helper's
    // marker.
    val seen = mutableListOf<Any?>()
    val action = object : AnAction() {
      override fun actionPerformed(e: AnActionEvent) {
        seen.add(CommandProcessor.getInstance().currentCommandName)
        seen.add(helper.currentMarker)
      }
    }
    // isInsideCommand = true asks for the action to run within a command.
    val request = RdCallActionRequest("test.action", "MainMenu", isInsideCommand = true, ActionTimestampSetModel(emptyList()))
    val dataContext = ActionTimestampSet(emptyList())
    val processor = BackendCallActionRequestProcessor(session)
    // The closure is built directly from the helper, marker and processor and is invoked in this
    // coroutine scope, so the action has run before the assertion.
    BackendCallActionRequestProcessorTryInvokeActionJobClosure(helper, ActionFeelLuckyUiMarker("test.action"), ActionManager.getInstance() as ActionManagerEx,
      action, AnActionEvent(dataContext, Presentation(), "MainMenu", null), request, dataContext, AtomicReference(), processor,
      RequestExecutionContext(session, "test.action"))(this)
    // The action ran in a command whose name is empty, and with the closure's marker current;
    // executeWithUiInteractionMarker puts the previous marker back afterwards.
    assertEquals(listOf("", ActionFeelLuckyUiMarker("test.action")), seen)
  }
}
