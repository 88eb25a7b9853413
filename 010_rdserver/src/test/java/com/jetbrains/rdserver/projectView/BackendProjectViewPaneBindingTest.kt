/*
 * Drives BackendProjectViewPaneBinding, which serves a project's file tree to a client through a
 * ProjectViewPaneModel. The first test calls the binding's lambdas directly: it selects a file by
 * path, resolves a folder and drops the file on it. The second test builds a client session as the
 * backend does, finds the binding its preloaded services created, and works only through the
 * model's signals and calls: expand, expand by path or file id, navigate, select, select from
 * frontend, and drag and drop. Those changes land asynchronously, so the second test polls with
 * waitFor.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.codeWithMe.model.RdProjectViewDndDone
import com.jetbrains.codeWithMe.model.RdProjectViewNavigation
import com.jetbrains.codeWithMe.model.RdProjectViewSelectByFileId
import com.jetbrains.codeWithMe.model.RdProjectViewSelectByPath
import com.jetbrains.codeWithMe.model.projectViewPaneModel
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

class BackendProjectViewPaneBindingTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  /**
   * Checks up to 250 times with 20 ms pauses, about five seconds, then asserts once more with the
   * given message so a timeout names the condition that failed.
   */
  private suspend fun waitFor(what: String, condition: () -> Boolean) {
    for (wait in 1..250) if (!condition()) delay(20)
    assertTrue(condition(), what)
  }

  @Test
  fun `a client selects a file by path, then drops it on a folder, which moves it there`(@TempDir dir: Path): Unit = runBlocking {
    ApplicationImpl.boot()
    Files.createDirectories(dir.resolve("src/main"))
    Files.writeString(dir.resolve("src/main/App.kt"), "fun main() {}")
    Files.createDirectories(dir.resolve("lib"))
    val model = ProjectViewPaneModel()
    val lifetime = LifetimeDefinition()
    // The binding lives until this lifetime is terminated at the end of the test.
    val binding = BackendProjectViewPaneBinding(openProjectBlocking(dir), model, lifetime)

    // The lambda is invoked with this runBlocking scope and has finished by the time it returns,
    // so the selection can be read right away.
    SelectFromFrontendLambda(binding, RdProjectViewSelectByPath("src/main/App.kt", requestFocus = false))(this)
    val selected = model.selection.value!!
    assertEquals("App.kt", model.nodes[selected]!!.name)
    assertEquals(3, model.expanded.size) // the project's folder, src and main
    // Returns the node id for "lib", used below as the drop target.
    val lib = BackendProjectViewPaneBindingClosure3x1(binding, "lib")(this)

    // Moves the selected node inside lib, and the lambda returns the drop's result.
    val result = DragAndDropSuspendingLambda(binding, DndItemsInsideSelf(listOf(selected), lib, RdDndActionType.Move, RdDndOrderType.Inside))(this)
    assertInstanceOf(RdProjectViewDndDone::class.java, result)
    assertTrue(Files.exists(dir.resolve("lib/App.kt")))
    // App.kt must now appear as a child of lib in the model, not just on disk.
    assertTrue(model.nodes.values.any { it.name == "App.kt" && it.parentId == lib })
    lifetime.terminate()
  }

  @Test
  fun `a client's project session shows the project's folder, which the client expands, navigates and drops in through its model`(@TempDir dir: Path): Unit = runBlocking {
    ApplicationImpl.boot()
    Files.createDirectories(dir.resolve("src/main"))
    Files.writeString(dir.resolve("src/main/App.kt"), "fun main() {}")
    Files.writeString(dir.resolve("README.md"), "# project")
    Files.createDirectories(dir.resolve("lib"))
    // the client's session, made as the backend makes it: its per-client project services preloaded
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val session = RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution())
    // coroutineScope returns only after every preloading coroutine has finished.
    coroutineScope { session.preloadServices(this) }
    val model = session.solution.projectViewPaneModel
    // getServiceIfCreated returns null for a service not yet created, so !! fails unless
    // preloading made the binding; it must share the solution's model.
    assertSame(model, session.getServiceIfCreated(BackendProjectViewPaneBinding::class.java)!!.model)

    // the project's folder comes unasked
    val root = model.nodes.values.single { it.parentId == null }
    assertEquals(dir.fileName.toString(), root.name)

    // Names are sorted so comparisons do not depend on node order; uppercase sorts first, giving
    // README.md, lib, src.
    fun children(id: Int) = model.nodes.values.filter { it.parentId == id }.map { it.name }.sorted()

    model.expand.fire(root.id)
    waitFor("the folder's children") { root.id in model.expanded && children(root.id) == listOf("README.md", "lib", "src") }
    val src = model.nodes.values.single { it.name == "src" }
    // src has a child folder, so it must not be reported as a leaf.
    assertTrue(!src.isLeaf)
    model.expand.fire(src.id)
    waitFor("src's children") { children(src.id) == listOf("main") }

    // withTimeout bounds the model calls in this block, which do not poll; each waitFor has its
    // own bound.
    withTimeout(5000) {
      // a path expands the nodes down to it
      val main = model.expandByPath.startSuspending("src/main")
      assertEquals("main", model.nodes[main]!!.name)
      model.expand.fire(main)
      waitFor("main's children") { children(main) == listOf("App.kt") }
      // A path with no matching file answers -1 rather than failing.
      assertEquals(-1, model.expandByPath.startSuspending("src/none"))
      val app = model.nodes.values.single { it.name == "App.kt" }
      assertEquals(app.id, model.expandByFileId.startSuspending(app.fileId))
      // A file outside the project also answers -1.
      assertEquals(-1, model.expandByFileId.startSuspending(RdFileId("file:///elsewhere/App.kt")))

      // A copy-on-write list lets the signal callback add entries while waitFor reads from another
      // coroutine.
      val focusRequests = CopyOnWriteArrayList<Unit>()
      model.focusRequested.advise(Lifetime.Eternal) { focusRequests.add(it) }
      model.navigate.fire(RdProjectViewNavigation(app.id, requestFocus = true))
      // Navigating with requestFocus both selects the node and sends exactly one focus request.
      waitFor("the opened file selected") { model.selection.value == app.id && focusRequests.size == 1 }
      // Firing null clears the selection.
      model.select.fire(null)
      waitFor("the selection cleared") { model.selection.value == null }
      val readme = model.nodes.values.single { it.name == "README.md" }
      model.selectFromFrontend.fire(RdProjectViewSelectByFileId(readme.fileId, requestFocus = false))
      waitFor("README.md selected") { model.selection.value == readme.id }

      val results = CopyOnWriteArrayList<AbstractRdProjectViewDndResult>()
      // Subscribed before the drop is fired so its result is not missed.
      model.dndResult.advise(Lifetime.Eternal) { results.add(it) }
      val lib = model.expandByPath.startSuspending("lib")
      model.dragAndDrop.fire(DndItemsInsideSelf(listOf(readme.id), lib, RdDndActionType.Move, RdDndOrderType.Inside))
      waitFor("the drop answered") { results.isNotEmpty() }
      assertInstanceOf(RdProjectViewDndDone::class.java, results.single())
      assertTrue(Files.exists(dir.resolve("lib/README.md")))
      assertEquals(listOf("README.md"), children(lib))
      // the moved file is a new node; the others keep theirs
      assertTrue(readme.id !in model.nodes.keys)
      // App.kt was not touched by the move, so its node is still equal to the one read before.
      assertEquals(app, model.nodes[app.id])
    }
    session.dispose()
  }
}
