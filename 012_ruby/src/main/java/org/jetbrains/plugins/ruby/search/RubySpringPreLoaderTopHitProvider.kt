/*
 * Gives Settings search one project-level option whose value is read from and written to the named
 * public field of the project's SpringUtil instance. Subclasses supply only the label and the
 * field name.
 */
package org.jetbrains.plugins.ruby.search

import com.intellij.ide.ui.OptionsSearchTopHitProvider
import com.intellij.ide.ui.PublicFieldBasedOptionDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil

open class RubySpringPreLoaderTopHitProvider(
  @NlsContexts.Label
  val label: String,
  val fieldName: String): OptionsSearchTopHitProvider.ProjectLevelProvider {

  override fun getId() = "ruby"

  override fun getOptions(project: Project) =
    listOf(object : PublicFieldBasedOptionDescription(label, null, fieldName) {
      override fun getInstance() = SpringUtil.getInstance(project)
    })

}
