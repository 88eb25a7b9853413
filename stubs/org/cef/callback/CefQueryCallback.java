// Stand-in for the host platform's embedded browser (JCEF): the answer to a page's script query.
package org.cef.callback;

public interface CefQueryCallback {
  void success(String response);

  void failure(int errorCode, String errorMessage);
}
