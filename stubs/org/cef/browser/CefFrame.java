// Stand-in for the host platform's embedded browser (JCEF): a frame of a browser's page.
package org.cef.browser;

public interface CefFrame {
  String getIdentifier();

  String getName();

  String getURL();
}
