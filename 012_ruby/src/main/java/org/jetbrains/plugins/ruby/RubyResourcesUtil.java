/*
 * Reads a classpath resource as text and wraps it in an in-memory LightVirtualFile, logging a
 * warning and returning null when it cannot be read.
 */
package org.jetbrains.plugins.ruby;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RubyResourcesUtil {

  @Nullable
  public static VirtualFile getResourceFile(@NotNull String relativePath) {
    try {
      final InputStream inputStream = RubyResourcesUtil.class.getResourceAsStream(relativePath);
      if (inputStream != null) {
        final String scriptText = FileUtil.loadTextAndClose(inputStream);
        // The name is the part after the last slash, so "/scripts/run.rb" gives "run.rb". With no
        // slash the substring is null and the whole path is used.
        final String fileName = StringUtil.substringAfterLast(relativePath, "/");
        return new LightVirtualFile(StringUtil.notNullize(fileName, relativePath), scriptText);
      }
      // A missing resource is thrown into the catch below, so it is logged the same way as a read
      // failure.
      throw new IOException("Resource " + relativePath + " not found");
    }
    catch (IOException e) {
      Logger.getInstance(RubyResourcesUtil.class).warn(e);
    }
    return null;
  }
}
