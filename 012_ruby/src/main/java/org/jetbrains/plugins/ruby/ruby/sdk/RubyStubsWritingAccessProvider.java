/*
 * Makes files inside the Ruby stubs directory read-only in the editor while leaving every other
 * file writable.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.WritingAccessProvider;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public final class RubyStubsWritingAccessProvider extends WritingAccessProvider {

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getReadOnlyMessage() {
    return RBundle.message("ruby.rubystubs.readonly");
  }

  @Override
  public boolean isPotentiallyWritable(@NotNull VirtualFile file) {
    return !RubyPsiUtil.isLocatedInStubs(file);
  }

  @Override
  public @NotNull Collection<VirtualFile> requestWriting(@NotNull Collection<? extends VirtualFile> files) {
    // The platform treats the returned collection as the files that may not be written, so only
    // stub files are listed and all others are allowed; denied writes show the read-only message
    // above.
    return ContainerUtil.filter(files, file -> RubyPsiUtil.isLocatedInStubs(file));
  }
}
