// Stand-in for the host platform: a console link to a place in a file.
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;

public interface FileHyperlinkInfo extends HyperlinkInfo {
  OpenFileDescriptor getDescriptor();
}
