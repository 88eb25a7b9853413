// Stand-in for the host platform: what a fix shows as its preview.
package com.intellij.codeInsight.intention.preview;

import com.intellij.openapi.fileTypes.FileType;

public interface IntentionPreviewInfo {
  IntentionPreviewInfo EMPTY = new IntentionPreviewInfo() {};
  IntentionPreviewInfo DIFF = new IntentionPreviewInfo() {};

  /** A preview as the change from one text to another. */
  record CustomDiff(FileType fileType, String origText, String modifiedText) implements IntentionPreviewInfo {
  }

  /** A preview as a piece of HTML. */
  record Html(String content) implements IntentionPreviewInfo {
  }
}
