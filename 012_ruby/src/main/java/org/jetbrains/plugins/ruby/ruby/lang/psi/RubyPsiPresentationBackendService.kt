/*
 * Presents a Ruby file's location as its virtual file's path relative to its own project.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi

import org.jetbrains.plugins.ruby.utils.VirtualFileUtil

class RubyPsiPresentationBackendService : RubyPsiPresentationService {
  override fun getPresentableLocation(rubyFile: RFile) = VirtualFileUtil.getRelativePath(rubyFile.virtualFile, rubyFile.project)
}
