// Stand-in for the host platform: read actions run once their constraints hold (documents committed, ...).
@file:JvmName("ConstrainedReadActionsKt")
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager

/** A condition a read action needs: [ensure] makes it hold. */
interface ReadConstraint {
  fun ensure()

  companion object {
    /** All documents of the project are committed. */
    fun withDocumentsCommitted(project: Project): ReadConstraint = object : ReadConstraint {
      override fun ensure() = PsiDocumentManager.getInstance(project).commitAllDocuments()
    }
  }
}

/** Runs [action] in a read action once each constraint holds. */
suspend fun <T> constrainedReadAction(vararg constraints: ReadConstraint, action: () -> T): T {
  constraints.forEach { it.ensure() }
  return readAction(action)
}
