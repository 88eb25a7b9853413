package org.jetbrains.plugins.ruby.ruby.presentation;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiPresentationService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * How classes, modules, methods and their places are shown in lists, breadcrumbs and documentation.
 */
public final class RContainerPresentationUtil {
  private RContainerPresentationUtil() {
  }

  /**
   * The qualified name with each singleton class written the way Ruby prints it: {@code Foo::$$SINGLETON$$} is
   * {@code #<Class:Foo>}, {@code Foo::$$SINGLETON$$::bar} is {@code #<Class:Foo>::bar}.
   */
  @NotNull
  public static String getHumanizedFQN(@NotNull FQN fqn) {
    // Without the marker anywhere in the path there is nothing to rewrite.
    if (!fqn.getFullPath().contains(RObjectClass.SINGLETON_MARKER)) {
      return fqn.getFullPath();
    }
    if (RObjectClass.isSingletonFQN(fqn)) {
      // Each step rewrites only the last part and recurses on the caller's name.
      return "#<Class:" + getHumanizedFQN(fqn.getCallerFQN()) + ">";
    }
    return getHumanizedFQN(fqn.getCallerFQN()) + "::" + fqn.getShortName();
  }

  /** The humanized name of a symbol's namespace, where the anchor shows it: the same name wherever it is shown. */
  @NotNull
  public static String getHumanizedFQN(@NotNull FQN fqn, @Nullable Symbol symbol, @Nullable PsiElement anchor) {
    // symbol and anchor are not consulted, so the result depends on fqn alone.
    return getHumanizedFQN(fqn);
  }

  /**
   * Where the element is written: its Ruby file's path below the project's content root, the name of any other
   * file, or nothing when it lies in no file.
   */
  @NotNull
  public static String getLocation(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    // A Ruby file with no virtual file falls through to the plain file name.
    if (file instanceof RFile rubyFile && rubyFile.getVirtualFile() != null) {
      return ApplicationManager.getApplication().getService(RubyPsiPresentationService.class).getPresentableLocation(rubyFile);
    }
    return file != null ? file.getName() : "";
  }

  /**
   * The container's name with its nesting, humanized; with {@code withLocation}, followed by where it is written in
   * parentheses.
   */
  @NotNull
  public static String getContainerNameWithLocation(@NotNull RContainer container, boolean withLocation) {
    FQN fqn = container.getFQNWithNesting();
    // A missing or invalid name with nesting falls back to the plain name. String.valueOf writes
    // "null" for a nameless container.
    String name = fqn != null && fqn != FQN.INVALID ? getHumanizedFQN(fqn) : String.valueOf(container.getName());
    if (!withLocation) return name;
    String location = getLocation(container);
    // An empty location adds no empty parentheses.
    return location.isEmpty() ? name : name + " (" + location + ")";
  }

  /** True for the name {@code self}. */
  public static boolean isSelf(@NotNull FQN fqn) {
    return "self".equals(fqn.getFullPath());
  }

  /**
   * The name a symbol is shown under: the humanized qualified name of a class or module (written with its nesting),
   * the plain name of anything else.
   */
  public static String getPresentableSymbolName(@NotNull Symbol symbol, @Nullable PsiElement element) {
    FQN fqn = symbol.getFQNWithNesting();
    // Only classes and modules are humanized. Anything else shows its short name even when its
    // qualified name is valid.
    return fqn != null && fqn != FQN.INVALID && Types.MODULE_OR_CLASS.contains(symbol.getType()) ? getHumanizedFQN(fqn) : symbol.getName();
  }
}
