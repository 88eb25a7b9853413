// Stand-in for the host platform: a pattern on code elements, built up from conditions that must all hold.
package com.intellij.patterns;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class PsiElementPattern<T extends PsiElement, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<PatternCondition<? super T>> myConditions = new ArrayList<>();

  protected PsiElementPattern(Class<T> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean accepts(Object o) {
    return accepts(o, new ProcessingContext());
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myClass.isInstance(o)) return false;
    for (PatternCondition<? super T> condition : myConditions) {
      if (!condition.accepts(myClass.cast(o), context)) return false;
    }
    return true;
  }

  /**
   * Unlike the platform, where each such call gives a new pattern and leaves the receiver as it
   * was, this stub adds the condition to this pattern and returns it. A condition chained onto a
   * shared pattern, such as one kept in a static field, therefore also applies to every other
   * holder of that pattern.
   */
  @SuppressWarnings("unchecked")
  public Self with(PatternCondition<? super T> condition) {
    myConditions.add(condition);
    return (Self)this;
  }

  public Self withElementType(IElementType type) {
    return with(new PatternCondition<T>("withElementType") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        ASTNode node = element.getNode();
        return node != null && node.getElementType() == type;
      }
    });
  }

  @SafeVarargs
  public final Self andOr(ElementPattern<?>... patterns) {
    return with(new PatternCondition<T>("andOr") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        for (ElementPattern<?> pattern : patterns) {
          if (pattern.accepts(element, context)) return true;
        }
        return false;
      }
    });
  }

  public Self withParent(ElementPattern<? extends PsiElement> parentPattern) {
    return with(new PatternCondition<T>("withParent") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        return parentPattern.accepts(element.getParent(), context);
      }
    });
  }

  /** The element or one of its ancestors is of the class. */
  public Self inside(Class<?> ancestorClass) {
    return with(new PatternCondition<T>("inside") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
          if (ancestorClass.isInstance(e)) return true;
        }
        return false;
      }
    });
  }

  public Self inFile(ElementPattern<? extends PsiFile> filePattern) {
    return with(new PatternCondition<T>("inFile") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        return filePattern.accepts(element.getContainingFile(), context);
      }
    });
  }

  public Self withLanguage(com.intellij.lang.Language language) {
    return with(new PatternCondition<T>("withLanguage") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        return element.getLanguage().isKindOf(language);
      }
    });
  }

  public Self withText(String text) {
    return with(new PatternCondition<T>("withText") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        return text.equals(element.getText());
      }
    });
  }

  /** The visible leaf before the element has the text. */
  public Self afterLeaf(String text) {
    return afterLeaf(new Capture<>(PsiElement.class).withText(text));
  }

  /** The visible leaf before the element matches the pattern. */
  public Self afterLeaf(ElementPattern<? extends PsiElement> pattern) {
    return with(new PatternCondition<T>("afterLeaf") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        return pattern.accepts(com.intellij.psi.util.PsiTreeUtil.prevVisibleLeaf(element), context);
      }
    });
  }

  public Self and(ElementPattern<?> pattern) {
    return with(new PatternCondition<T>("and") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        return pattern.accepts(element, context);
      }
    });
  }

  public Self andNot(ElementPattern<?> pattern) {
    return with(new PatternCondition<T>("andNot") {
      @Override
      public boolean accepts(T element, ProcessingContext context) {
        return !pattern.accepts(element, context);
      }
    });
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
