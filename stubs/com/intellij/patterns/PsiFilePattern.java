// Stand-in for the host platform: a pattern on files.
package com.intellij.patterns;

import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Set;

public class PsiFilePattern<T extends PsiFile, Self extends PsiFilePattern<T, Self>> extends PsiElementPattern<T, Self> {
  protected PsiFilePattern(Class<T> aClass) {
    super(aClass);
  }

  public Self withName(String... names) {
    // Set.of throws on a duplicate or null name in this stub, while the platform's pattern just
    // compares the file name with each name.
    Set<String> nameSet = Set.of(names);
    return with(new PatternCondition<T>("withName") {
      @Override
      public boolean accepts(T file, ProcessingContext context) {
        return nameSet.contains(file.getName());
      }
    });
  }

  public static class Capture<T extends PsiFile> extends PsiFilePattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
