package org.jetbrains.plugins.ruby.testing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells RSpec from Minitest where file names alone cannot ("_spec.rb" files serve both): by what a test file
 * requires or extends, and by the helper files ("spec_helper.rb", "test_helper.rb") or the conventional "spec" and
 * "test" folders above it.
 */
public final class RubyTestFrameworkDetector {
  public enum Result { RSPEC, MINITEST, UNSURE }

  /**
   * Anchored at a line start by MULTILINE. Matches a require or require_relative of a path ending
   * in spec_helper or rails_helper, of "rspec" or a path under it, or RSpec.describe. An example
   * is "require 'rspec/rails'".
   */
  private static final Pattern RSPEC_MARKS = Pattern.compile(
    "^\\s*(require(_relative)?\\s*\\(?\\s*['\"]((?:[\\w.]*/)*(spec_helper|rails_helper)|rspec(/[\\w/]+)?)['\"]|RSpec\\.describe\\b)",
    Pattern.MULTILINE);
  /**
   * Matches a require of a path ending in test_helper, of "minitest" or a path under it, or a
   * superclass such as "< Minitest::Test" or "< ActiveSupport::TestCase".
   */
  private static final Pattern MINITEST_MARKS = Pattern.compile(
    "^\\s*require(_relative)?\\s*\\(?\\s*['\"]((?:[\\w.]*/)*test_helper|minitest(/[\\w/]+)?)['\"]" +
    "|<\\s*(::)?(Minitest|MiniTest)::(Test|Spec|Unit::TestCase)\\b|<\\s*(::)?ActiveSupport::TestCase\\b",
    Pattern.MULTILINE);

  private RubyTestFrameworkDetector() {
  }

  public static @NotNull Result detectFrameworkForFile(@NotNull PsiFile file) {
    String text = file.getText();
    if (text != null) {
      // RSpec is checked first, so a file carrying marks of both counts as RSpec.
      if (RSPEC_MARKS.matcher(text).find()) return Result.RSPEC;
      if (MINITEST_MARKS.matcher(text).find()) return Result.MINITEST;
    }
    VirtualFile virtualFile = file.getVirtualFile();
    // With no virtual file there are no folders to look in.
    return virtualFile == null ? Result.UNSURE : detectFrameworkForFolder(virtualFile.getParent(), file.getProject().getBasePath());
  }

  public static @NotNull Result detectFrameworkForFolder(@NotNull PsiDirectory directory) {
    return detectFrameworkForFolder(directory.getVirtualFile(), directory.getProject().getBasePath());
  }

  /**
   * The nearest folder, up to the project's own, that is named "spec" or "test" or holds the helper of one framework.
   */
  private static @NotNull Result detectFrameworkForFolder(@Nullable VirtualFile folder, @Nullable String projectPath) {
    // Walks upward from the given folder; a null folder gives UNSURE at once.
    for (VirtualFile dir = folder; dir != null; dir = dir.getParent()) {
      boolean rspec = "spec".equals(dir.getName()) || dir.findChild("spec_helper.rb") != null || dir.findChild("rails_helper.rb") != null;
      boolean minitest = "test".equals(dir.getName()) || dir.findChild("test_helper.rb") != null;
      // A folder that points to both frameworks or to neither decides nothing, so the walk goes
      // on. A folder named "spec" that holds test_helper.rb points to both.
      if (rspec != minitest) return rspec ? Result.RSPEC : Result.MINITEST;
      // Stops after checking the project's own folder. If projectPath is null or not above the
      // start, the walk goes on to the file system root.
      if (dir.getPath().equals(projectPath)) break;
    }
    return Result.UNSURE;
  }
}
