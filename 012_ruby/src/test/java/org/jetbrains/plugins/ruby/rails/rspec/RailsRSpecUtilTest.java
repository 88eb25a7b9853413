/*
 * Checks that the spec of an item is found through its folder's path below whichever source root
 * contains it, even when that is not the first root.
 */
package org.jetbrains.plugins.ruby.rails.rspec;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Finding the spec of an item by its folder under one of several source roots. */
class RailsRSpecUtilTest {
  @Test
  void theSpecIsFoundUnderALaterRoot(@TempDir Path dir) throws IOException {
    // Every folder is created on disk so that findFileByNioFile returns a virtual file for it.
    Files.createDirectories(dir.resolve("app/models"));
    Files.createDirectories(dir.resolve("app/controllers/admin"));
    Files.createDirectories(dir.resolve("spec/controllers/admin"));
    Files.writeString(dir.resolve("spec/controllers/admin/users_controller_spec.rb"), "describe Admin::UsersController do\nend\n");
    LocalFileSystem fs = LocalFileSystem.getInstance();

    // The item folder app/controllers/admin is not under the first root, app/models, so the lookup
    // has to reach the second root. The expectation requires the item's subpath "admin" to be kept
    // under the spec folder and the name to gain the "_spec.rb" suffix.
    VirtualFile spec = RailsRSpecUtil.getSpecTest(fs.findFileByNioFile(dir.resolve("spec/controllers")),
                                                  List.of(fs.findFileByNioFile(dir.resolve("app/models")),
                                                          fs.findFileByNioFile(dir.resolve("app/controllers"))),
                                                  fs.findFileByNioFile(dir.resolve("app/controllers/admin")), "users_controller");

    assertEquals(fs.findFileByNioFile(dir.resolve("spec/controllers/admin/users_controller_spec.rb")), spec);
  }
}
