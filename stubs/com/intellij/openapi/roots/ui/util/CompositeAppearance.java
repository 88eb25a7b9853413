// Stand-in for the host platform: a text made of pieces, each with its own attributes, for tree nodes and lists.
package com.intellij.openapi.roots.ui.util;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CompositeAppearance {
  private final List<String> myTexts = new ArrayList<>();
  private final List<TextAttributes> myAttributes = new ArrayList<>();

  /** Adds pieces at the end of the text. */
  public DequeEnd getEnding() {
    return new DequeEnd();
  }

  public String getText() {
    return String.join("", myTexts);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CompositeAppearance other && myTexts.equals(other.myTexts) && myAttributes.equals(other.myAttributes);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myTexts, myAttributes);
  }

  @Override
  public String toString() {
    return getText();
  }

  public class DequeEnd {
    public void addText(String text, TextAttributes attributes) {
      myTexts.add(text);
      myAttributes.add(attributes);
    }

    public void addText(String text) {
      addText(text, null);
    }
  }
}
