// Stand-in for the host platform: BrowserLauncher (opens a URL in the desktop's browser when there is one).
package com.intellij.ide.browsers;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Desktop;
import java.net.URI;

public final class BrowserLauncher {
  private static final Logger LOG = Logger.getInstance(BrowserLauncher.class);
  private static final BrowserLauncher INSTANCE = new BrowserLauncher();

  public static BrowserLauncher getInstance() {
    return INSTANCE;
  }

  /**
   * The browser argument is ignored here; the platform opens the given browser.
   */
  public void browse(String url, WebBrowser browser) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(URI.create(url));
        return;
      }
    }
    catch (Exception e) {
      LOG.warn("Cannot open " + url, e);
      return;
    }
    LOG.info("No browser to open " + url);
  }
}
