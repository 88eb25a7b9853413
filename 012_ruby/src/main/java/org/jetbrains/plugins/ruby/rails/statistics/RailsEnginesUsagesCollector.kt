/*
 * Reports two yes/no usage events per project: whether it has any mountable Rails engine and
 * whether it has any non-mountable one. collect asks hasEngineOfType for a map of flags, which is
 * filled inside a read action by scanning each engine.rb file in the project scope. Every Ruby
 * class in those files is passed to classifyIfRailsEngine, which accepts only a class named Engine
 * whose superclass is Rails::Engine. It then uses isMountableEngine to choose the type.
 */
package org.jetbrains.plugins.ruby.rails.statistics

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import kotlin.coroutines.cancellation.CancellationException

internal class RailsEnginesUsagesCollector : ProjectUsagesCollector() {
  private val GROUP = EventLogGroup(
    "ruby.rails.engines",
    1,
    "FUS",
    "Statistics about Rails engines usage in Ruby projects",
  )

  /**
   * Both events carry one boolean under the same field name has_engine, so only the event id tells
   * the two engine types apart.
   */
  private val HAS_MOUNTABLE_ENGINE: EventId1<Boolean> = GROUP.registerEvent(
    "has_mountable_engine",
    EventFields.Boolean("has_engine"),
    "Indicates whether the project contains at least one mountable Rails engine (engine with isolate_namespace)",
  )

  private val HAS_NON_MOUNTABLE_ENGINE: EventId1<Boolean> = GROUP.registerEvent(
    "has_non_mountable_engine",
    EventFields.Boolean("has_engine"),
    "Indicates whether the project contains at least one non-mountable (full) Rails engine (engine without isolate_namespace)",
  )

  override fun getGroup(): EventLogGroup = GROUP

  override suspend fun collect(project: Project): Set<MetricEvent> {
    val hasEngineTypes = hasEngineOfType(project)
    // Exactly two metrics are reported for every project, and each is false unless hasEngineOfType
    // set its flag.
    return setOf(
      HAS_MOUNTABLE_ENGINE.metric(hasEngineTypes[EngineType.MOUNTABLE] ?: false),
      HAS_NON_MOUNTABLE_ENGINE.metric(hasEngineTypes[EngineType.NON_MOUNTABLE] ?: false),
    )
  }

  private suspend fun hasEngineOfType(project: Project): Map<EngineType, Boolean> {
    // Both keys are present from the start, so a disposed project, no engine files or an early
    // failure still report false for each type.
    val result = mutableMapOf(
      EngineType.MOUNTABLE to false,
      EngineType.NON_MOUNTABLE to false,
    )
    // Any exception other than cancellation is logged and the flags found so far are returned, so a failure yields partial
    // results rather than no events.
    try {
      readAction {
        // Returning from the lambda here leaves both flags false.
        if (project.isDisposed) {
          return@readAction
        }

        val psiManager = PsiManager.getInstance(project)
        val rubyFiles = FilenameIndex.getVirtualFilesByName(
          ENGINE_FILE_NAME,
          false,
          GlobalSearchScope.projectScope(project),
        )

        for (virtualFile in rubyFiles) {
          // The name is compared ignoring case, so Engine.rb counts as well as engine.rb.
          if (!virtualFile.name.equals(ENGINE_FILE_NAME, ignoreCase = true)) continue

          val psiFile = psiManager.findFile(virtualFile) ?: continue
          val classes = PsiTreeUtil.findChildrenOfType(psiFile, RClass::class.java)

          for (rClass in classes) {
            when (classifyIfRailsEngine(rClass)) {
              // Flags only ever change from false to true, so one matching class anywhere is
              // enough.
              EngineType.MOUNTABLE -> result[EngineType.MOUNTABLE] = true
              EngineType.NON_MOUNTABLE -> result[EngineType.NON_MOUNTABLE] = true
              null -> Unit
            }
            if (result[EngineType.MOUNTABLE] == true && result[EngineType.NON_MOUNTABLE] == true) {
              // This break leaves only the loop over the current file's classes, and the remaining
              // files are still visited.
              break
            }
          }
        }
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown so the coroutine stops instead of the cancellation being logged
      // as an error.
      throw e
    }
    catch (e: Exception) {
      Logger.getInstance(RailsEnginesUsagesCollector::class.java).error(e)
    }
    return result
  }

  /**
   * Determines if [rClass] is a Rails engine and, if so, whether it is a mountable or non-mountable engine.
   *
   * @return [EngineType] or `null` if not a Rails engine
   */
  private fun classifyIfRailsEngine(rClass: RClass): EngineType? {
    val className = rClass.className?.name
    if (className != ENGINE_CLASS_NAME) {
      return null
    }

    // A class with no superclass name is not treated as an engine.
    val superClass = rClass.superClassFQN ?: return null
    if (!FQN.same(superClass, RAILS_ENGINE_FULL_NAME)) {
      return null
    }

    return if (isMountableEngine(rClass)) EngineType.MOUNTABLE else EngineType.NON_MOUNTABLE
  }

  /** A mountable engine contains an `isolate_namespace` call in its class body. */
  private fun isMountableEngine(rClass: RClass): Boolean {
    // Calls at any depth inside the class body are searched, so a nested isolate_namespace call
    // also makes the engine mountable.
    val methodCalls = PsiTreeUtil.findChildrenOfType(rClass.compoundStatement, RCall::class.java)
    // The command must equal the name exactly, with case counting.
    return methodCalls.any { it.command == ISOLATE_NAMESPACE_METHOD }
  }

  companion object {
    private const val ENGINE_FILE_NAME = "engine.rb"
    private const val ENGINE_CLASS_NAME = "Engine"
    private const val RAILS_ENGINE_FULL_NAME = "Rails::Engine"
    private const val ISOLATE_NAMESPACE_METHOD = "isolate_namespace"
  }
}
