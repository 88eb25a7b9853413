// Stand-in for the host platform: a request to format a document, answered with the new text or an error.
package com.intellij.formatting.service;

import com.intellij.formatting.FormattingContext;

public interface AsyncFormattingRequest {
  FormattingContext getContext();

  void onTextReady(String updatedText);

  void onError(String title, String message);
}
