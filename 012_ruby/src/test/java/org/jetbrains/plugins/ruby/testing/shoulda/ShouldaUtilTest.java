package org.jetbrains.plugins.ruby.testing.shoulda;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The names built for a run are the names Shoulda gives its tests: "test: <context> should <name>. ". */
class ShouldaUtilTest {
  @Test
  void namesOfAShouldAndOfAContext() {
    // An element with no parent has no enclosing context call to add to the name.
    PsiElement outsideAnyCall = new FakePsiElement() {
      @Override
      public PsiElement getParent() {
        return null;
      }
    };
    assertEquals("test: Stack should pop. ", ShouldaUtil.getShouldaTestName(outsideAnyCall, "Stack", "pop"));
    // Without a should name only the context is named, and the trailing ". " is dropped.
    assertEquals("test: Stack", ShouldaUtil.getShouldaTestName(outsideAnyCall, "Stack", null));
  }
}
