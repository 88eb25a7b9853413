/*
 * Checks which files count as step-definition-like: a Ruby file at any depth below a
 * step_definitions folder does. A text file in that folder does not, and neither does a Ruby file
 * in the sibling support folder.
 */
package org.jetbrains.plugins.ruby.cucumberApi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.vfs.LocalFileSystem;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RubyCucumberUtilTest {
  @Test
  void rubyFilesBelowAStepDefinitionsFolderAreStepDefinitions(@TempDir Path dir) throws IOException {
    // The extra web folder shows that nesting below step_definitions still counts.
    Path nested = write(dir.resolve("features/step_definitions/web/login_steps.rb"));
    Path text = write(dir.resolve("features/step_definitions/notes.txt"));
    Path support = write(dir.resolve("features/support/env.rb"));

    assertTrue(RubyCucumberUtil.isStepDefinitionLikeFile(LocalFileSystem.getInstance().findFileByNioFile(nested)));
    assertFalse(RubyCucumberUtil.isStepDefinitionLikeFile(LocalFileSystem.getInstance().findFileByNioFile(text)));
    assertFalse(RubyCucumberUtil.isStepDefinitionLikeFile(LocalFileSystem.getInstance().findFileByNioFile(support)));
  }

  /**
   * Creates the parent folders and an empty file; the three files differ only in path and
   * extension.
   */
  private static Path write(Path file) throws IOException {
    Files.createDirectories(file.getParent());
    return Files.writeString(file, "");
  }
}
