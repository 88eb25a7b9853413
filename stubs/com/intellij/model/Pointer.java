// Stand-in for the host platform: a pointer that gives back a value (a symbol, a target, an element) later, or null once it is gone.
package com.intellij.model;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface Pointer<T> {
  T dereference();

  static <T> Pointer<T> hardPointer(T value) {
    return () -> value;
  }

  /** A pointer to a range of a file, giving back what restoration builds from the file and range. */
  static <T> Pointer<T> fileRangePointer(PsiFile file, TextRange range, BiFunction<? super PsiFile, ? super TextRange, ? extends T> restoration) {
    return () -> file.isValid() ? restoration.apply(file, range) : null;
  }

  /** A pointer that restores its value from the underlying value and itself (so the value may keep its own pointer). */
  static <T, U> Pointer<T> uroborosPointer(Pointer<? extends U> underlyingPointer,
                                           BiFunction<? super U, ? super Pointer<T>, ? extends T> restoration) {
    return new Pointer<>() {
      @Override
      public T dereference() {
        U underlying = underlyingPointer.dereference();
        return underlying == null ? null : restoration.apply(underlying, this);
      }
    };
  }

  static <T, U> Pointer<T> delegatingPointer(Pointer<? extends U> underlyingPointer, Function<? super U, ? extends T> restoration) {
    return () -> {
      U underlying = underlyingPointer.dereference();
      return underlying == null ? null : restoration.apply(underlying);
    };
  }
}
