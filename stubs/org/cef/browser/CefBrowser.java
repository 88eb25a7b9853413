// Stand-in for the host platform's embedded browser (JCEF): a browser, known by its id.
package org.cef.browser;

public interface CefBrowser {
  int getIdentifier();
}
