// Stand-in for the host platform: gives the URL a file is previewed at in a browser.
package com.intellij.ide.browsers;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;

public abstract class WebBrowserUrlProvider {
  /** The URL of the file for the request, or null when there is none. */
  protected abstract Url getUrl(OpenInBrowserRequest request, VirtualFile file) throws BrowserException;

  /** Why a file cannot be previewed; its message is shown to the user. */
  public static class BrowserException extends Exception {
    public BrowserException(String message) {
      super(message);
    }
  }
}
