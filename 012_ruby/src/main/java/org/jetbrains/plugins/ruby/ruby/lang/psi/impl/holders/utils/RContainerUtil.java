package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import java.util.function.Predicate;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

/**
 * Finds the classes and modules a container declares directly.
 */
public class RContainerUtil {
  /**
   * The class with the given name declared directly in the container, or null.
   */
  @Nullable
  public static RClass getClassByName(@NotNull RContainer container, @NotNull String name) {
    // Only direct declarations count: a class nested inside a module declared here is not found.
    // When a name repeats, as with a reopened class, the first one wins.
    for (RPsiStructureElement element : container.getStructureElements()) {
      if (element instanceof RClass rClass && name.equals(rClass.getName())) return rClass;
    }
    return null;
  }

  /**
   * The method with the given name declared directly in the container, or null.
   */
  @Nullable
  public static org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod getMethodByName(@NotNull RContainer container, @NotNull String name) {
    // The same direct lookup for methods; of several definitions with one name, the first is
    // returned.
    for (RPsiStructureElement element : container.getStructureElements()) {
      if (element instanceof org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod method && name.equals(method.getName())) return method;
    }
    return null;
  }

  /**
   * The classes declared directly in the container (for a file, its top-level classes).
   */
  @NotNull
  public static List<RClass> getTopLevelClasses(@NotNull RContainer container) {
    // A new mutable list on each call; callers may change it.
    final List<RClass> classes = new ArrayList<>();
    for (RPsiStructureElement element : container.getStructureElements()) {
      if (element instanceof RClass rClass) classes.add(rClass);
    }
    return classes;
  }

  /**
   * The modules declared directly in the container (for a file, its top-level modules).
   */
  @NotNull
  public static List<RModule> getTopLevelModules(@NotNull RContainer container) {
    final List<RModule> modules = new ArrayList<>();
    for (RPsiStructureElement element : container.getStructureElements()) {
      if (element instanceof RModule module) modules.add(module);
    }
    return modules;
  }

  /**
   * The structure elements (classes, modules, methods, ...) a container declares directly: those of its stub's
   * children when it has a stub, else those found in its tree without entering a class, module or method.
   */
  @NotNull
  public static <Psi extends PsiElement> List<RPsiStructureElement> getStructureElements(@NotNull RPsiElement container,
                                                                                         @Nullable StubElement<Psi> stub) {
    final List<RPsiStructureElement> result = new ArrayList<>();
    // A stub, when given, takes precedence over the tree.
    if (stub != null) {
      for (StubElement<?> child : stub.getChildrenStubs()) {
        // Child stubs of other kinds are skipped, not searched.
        if (child.getPsi() instanceof RPsiStructureElement element) {
          result.add(element);
        }
      }
      return result;
    }
    // The container node itself is never added, only what lies below it.
    for (PsiElement child = container.getFirstChild(); child != null; child = child.getNextSibling()) {
      collectStructureElements(child, result);
    }
    return result;
  }

  /**
   * Depth first, so results come in tree order. It walks through nodes that declare nothing, such
   * as conditionals, but stops at a container, so a nested class keeps its own methods.
   */
  private static void collectStructureElements(@NotNull PsiElement element, @NotNull List<RPsiStructureElement> result) {
    if (element instanceof RPsiStructureElement structureElement) {
      result.add(structureElement);
      // A call (private def foo) is no container: what it declares is the container's.
      if (structureElement instanceof RContainer) return;
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      collectStructureElements(child, result);
    }
  }

  /**
   * A block call whose block's statements count outside the block (a rake {@code namespace}, an RSpec group): its call
   * type does not keep them inside the block.
   */
  public static boolean isContextChangingBlockCall(@NotNull org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall call) {
    // A missing call gives false.
    RubyCallType<?> callType = call.getCall() != null ? call.getCall().getCallType() : null;
    // A missing call type also gives false: only a known type that keeps statements outside the
    // block counts.
    return callType != null && !callType.isClosureStatementsInsideCodeBlock();
  }

  /** The first class declared directly in the file, or null. */
  @Nullable
  public static RClass getFirstClassInFile(@Nullable PsiFile file) {
    // Null, or a file that is not an RFile, gives null.
    if (!(file instanceof RFile rFile)) return null;
    for (RPsiStructureElement element : rFile.getStructureElements()) {
      if (element instanceof RClass rClass) return rClass;
    }
    return null;
  }

  /** The first call among the container's statements whose call type the predicate accepts, or null. */
  @Nullable
  public static RPossibleCall findCall(@NotNull RContainer container, @NotNull Predicate<RubyCallType<?>> callTypePredicate) {
    for (RPsiElement statement : container.getStatements()) {
      // Only the container's own statement list is checked, in order; the first match wins.
      if (statement instanceof RPossibleCall call && callTypePredicate.test(call.getCallType())) return call;
    }
    return null;
  }

  /** The first module declared directly in the file (a Ruby file), or null. */
  @Nullable
  public static RModule getFirstModuleInFile(@Nullable com.intellij.psi.PsiFile file) {
    if (!(file instanceof RFile rFile)) return null;
    for (RPsiStructureElement element : rFile.getStructureElements()) {
      if (element instanceof RModule module) return module;
    }
    return null;
  }

  /**
   * All classes of the file, nested ones included, in the order they appear.
   */
  @NotNull
  public static List<RClass> getAllClasses(@NotNull RFile file) {
    // findChildrenOfType searches the whole subtree and leaves out the file itself, unlike the
    // direct lookups above; the result is copied into a mutable list.
    return new ArrayList<>(PsiTreeUtil.findChildrenOfType(file, RClass.class));
  }

  /**
   * The qualified names ({@code A::B}) of all modules of the file, nested ones included, in the order they appear.
   */
  @NotNull
  public static List<String> getAllModulesNames(@NotNull RFile file) {
    final List<String> names = new ArrayList<>();
    // In depth-first order: module A containing module B gives A, then A::B.
    for (RModule module : PsiTreeUtil.findChildrenOfType(file, RModule.class)) {
      names.add(module.getQualifiedName());
    }
    return names;
  }

  /**
   * Collects the containers (classes, modules, methods) under an element without entering them; other elements, calls
   * among them, are walked through. Subclasses add what else they want collected.
   */
  public static class RPsiElementCollector extends RubyRecursiveElementVisitor {
    protected final List<RPsiStructureElement> myElements;
    protected final RPsiElement myContainer;

    /**
     * The list is kept, not copied: results go straight into the caller's list.
     */
    public RPsiElementCollector(@NotNull List<RPsiStructureElement> elements, @NotNull RPsiElement container) {
      myElements = elements;
      myContainer = container;
    }

    @Override
    public void visitElement(PsiElement element) {
      // Stop at a container: its own declarations belong to it, not to myContainer.
      if (element instanceof RContainer container) {
        myElements.add(container);
        return;
      }
      // Everything else, calls included, is walked into so that containers inside it are found.
      super.visitElement(element);
    }
  }
}
