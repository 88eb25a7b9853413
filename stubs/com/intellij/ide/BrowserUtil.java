// Stand-in for the host platform: opens a URL in the desktop browser when there is one, else logs it.
package com.intellij.ide;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public final class BrowserUtil {
  private static final Logger LOG = Logger.getInstance(BrowserUtil.class);

  private BrowserUtil() {
  }

  public static void browse(String url) {
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      LOG.info("No browser to open " + url);
      return;
    }
    try {
      Desktop.getDesktop().browse(URI.create(url));
    }
    catch (IOException e) {
      LOG.warn("Cannot open " + url, e);
    }
  }
}
