/*
 * Supplies the RSpec structure view for a Ruby file, but only for files recognised as specs.
 */
package org.jetbrains.plugins.ruby.testing.rspec.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyFileStructureViewProvider;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RSpecRubyStructureViewProvider implements RubyFileStructureViewProvider {
  @Nullable
  @Override
  public StructureViewBuilder createStructureViewBuilder(@NotNull final RFile file) {
    VirtualFile vfile = file.getVirtualFile();
    // A file qualifies if either its name follows the RSpec test file naming or it sits under a
    // spec directory. If both checks fail, the method returns null.
    if (!RSpecUtil.isFileWithRSpecTestFileName(vfile) && !RSpecUtil.underSpecDirectory(vfile)) {
      return null;
    }
    return new RSpecStructureViewBuilder(file);
  }
}
