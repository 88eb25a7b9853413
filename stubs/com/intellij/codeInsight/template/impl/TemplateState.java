// Stand-in for the host platform: a template being filled in an editor, with the ranges of its segments.
package com.intellij.codeInsight.template.impl;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

public final class TemplateState {
  private final List<TextRange> mySegments = new ArrayList<>();

  public int getSegmentsCount() {
    return mySegments.size();
  }

  public TextRange getSegmentRange(int segment) {
    return mySegments.get(segment);
  }
}
