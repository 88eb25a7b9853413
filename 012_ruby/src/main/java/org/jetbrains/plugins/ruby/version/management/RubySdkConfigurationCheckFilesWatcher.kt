/*
 * Watches VFS events for Ruby SDK config files inside the project and asks the configuration check
 * service to refresh its problems notification when one of them is affected. Watched names come
 * from config factories and track their loading and unloading, while events from handlers' ignored
 * requestors are skipped. prepareChange picks a relevant event before the change, and its applier
 * confirms it afterwards.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.ExtensionPointListener
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.isFile
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import com.intellij.util.PathUtil

internal class RubySdkConfigurationCheckFilesWatcher(
  private val project: Project,
  parentDisposable: Disposable
) : AsyncFileListener,
    Disposable {
  /**
   * Filled from factories at construction and updated by the extension-point listener, so it
   * follows factories loaded or unloaded later.
   */
  private val watchedFilenames: MutableSet<String> = mutableSetOf()
  private val ignoredRequestors: Set<Any>

  init {
    // Ties disposal to the parent, which also removes the extension-point listener registered
    // below with this as its disposable.
    Disposer.register(parentDisposable, this)
    val requestors: MutableSet<Any> = mutableSetOf()

    RubySdkConfig.FACTORY_EP.addExtensionPointListener(object: ExtensionPointListener<RubySdkConfig.Factory> {
      override fun extensionAdded(extension: RubySdkConfig.Factory, pluginDescriptor: PluginDescriptor) {
        watchedFilenames.addAll(extension.sourceFilenames)
      }

      override fun extensionRemoved(extension: RubySdkConfig.Factory, pluginDescriptor: PluginDescriptor) {
        watchedFilenames.removeAll(extension.sourceFilenames)
      }
    }, this)
    for (factory in RubySdkConfig.FACTORY_EP.extensionList) {
      watchedFilenames.addAll(factory.sourceFilenames)
    }
    for (handler in RubyVersionManagerHandler.getVersionManagerHandlers()) {
      handler.configIgnoredRequestor?.let { requestors.add(it) }
    }
    this.ignoredRequestors = requestors
  }

  /**
   * Whether [file] is a known ruby configuration file located inside this `project`
   */
  private fun isConfigFileInProject(file: VirtualFile?): Boolean {
    return file != null && file.isFile
           && (watchedFilenames.contains(file.name)
               && ProjectFileIndex.getInstance(project).isInProject(file))
  }

  override fun prepareChange(events: List<VFileEvent>): AsyncFileListener.ChangeApplier? {
    for (event in events) {
      // A null requestor never matches, so such events are always checked.
      if (event.requestor?.let(ignoredRequestors::contains) == true) continue

      val fileIsConfig = isConfigFileInProject(event.file)
      // Checked by path and new name because the file may not exist yet, or may be renamed from an
      // unwatched name to a watched one.
      val fileMightBeConfigAfterChange = watchedFilenames.contains(
        PathUtil.getFileName(event.path)) ||
                                         (event is VFilePropertyChangeEvent
                                          && event.propertyName == "name"
                                          && watchedFilenames.contains(event.newValue))

      if (!fileIsConfig && !fileMightBeConfigAfterChange) continue

      // Only the first relevant event gets an applier; the rest of the batch is not examined.
      return object : AsyncFileListener.ChangeApplier {
        override fun afterVfsChange() {
          val fileAfterChange = event.file
          // fileIsConfig was taken before the change, so a deleted or renamed-away config still
          // triggers; otherwise the file must now be a config in the project.
          if (fileIsConfig || isConfigFileInProject(fileAfterChange)) {
            if (LOG.isDebugEnabled) {
              LOG.debug("It looks like ${event.path} config file has been changed, let's update notification for the project $project")
            }
            RubySdkConfigurationCheckService.getInstance(project).updateProblemsNotificationInBackground()
          }
        }
      }
    }
    return null
  }

  override fun dispose() {
  }
}
