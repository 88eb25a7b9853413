package com.jetbrains.thinclient.editors.breadcrumbs

import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.platform.util.userData
import com.jetbrains.rd.util.lifetime.Lifetime

private var Editor.crumbLifetime: Lifetime by userData()

/**
 * Collects the breadcrumbs of frontend editors from their backend text controls.
 */
class ThinClientBreadcrumbsCollector {
  /** A breadcrumb of the backend in a project. */
  class RdCrumb(val project: com.intellij.openapi.project.Project, val text: String)

  companion object {
    /** The class's string table; its data is not in the tree. */
    @JvmStatic
    var crumbsTagStrings: Array<String?>? = null

    fun crumbsTags(): Array<String?>? = crumbsTagStrings
  }
}
