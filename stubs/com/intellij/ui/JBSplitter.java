// Stand-in for the host platform: a splitter with the platform's look (here the plain splitter's behaviour).
package com.intellij.ui;

import com.intellij.openapi.ui.Splitter;

public class JBSplitter extends Splitter {
  public JBSplitter() {
    super(false, 0.5f);
  }

  public JBSplitter(boolean vertical, float proportion) {
    super(vertical, proportion);
  }
}
