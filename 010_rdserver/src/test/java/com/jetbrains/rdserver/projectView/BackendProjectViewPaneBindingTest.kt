package com.jetbrains.rdserver.projectView

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.codeWithMe.model.RdProjectViewDndDone
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.codeWithMe.model.RdProjectViewSelectByPath
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class BackendProjectViewPaneBindingTest {
  @Test
  fun `a client selects a file by path, then drops it on a folder, which moves it there`(@TempDir dir: Path) = runBlocking {
    ApplicationImpl.boot()
    Files.createDirectories(dir.resolve("src/main"))
    Files.writeString(dir.resolve("src/main/App.kt"), "fun main() {}")
    Files.createDirectories(dir.resolve("lib"))
    val model = ProjectViewPaneModel()
    val binding = BackendProjectViewPaneBinding(openProjectBlocking(dir), model)

    SelectFromFrontendLambda(binding, RdProjectViewSelectByPath("src/main/App.kt", requestFocus = false))(this)
    val selected = model.selection.value!!
    assertEquals("App.kt", model.nodes[selected]!!.name)
    assertEquals(3, model.expanded.size) // the project's folder, src and main
    val lib = BackendProjectViewPaneBindingClosure3x1(binding, "lib")(this)

    val result = DragAndDropSuspendingLambda(binding, DndItemsInsideSelf(listOf(selected), lib, RdDndActionType.Move, RdDndOrderType.Inside))(this)
    assertInstanceOf(RdProjectViewDndDone::class.java, result)
    assertTrue(Files.exists(dir.resolve("lib/App.kt")))
    assertTrue(model.nodes.values.any { it.name == "App.kt" && it.parentId == lib })
  }
}
