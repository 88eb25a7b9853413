package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/**
 * The calls that change a class's or module's ancestors ({@code include}, {@code extend}, {@code prepend}, ...), by
 * the qualified name of the class or module; {@link ForSuperClasses} holds the classes that name a superclass, by
 * their own qualified name.
 */
public final class RubyInheritanceResolutionIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.inheritanceResolution");

  @NotNull
  @Override
  public StubIndexKey<String, RPsiElement> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RPsiElement> getPsiClass() {
    return RPsiElement.class;
  }

  @NotNull
  public static RubyInheritanceResolutionIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RubyInheritanceResolutionIndex.class);
  }

  public static void sink(@NotNull FQN fqn, @NotNull IndexSink sink) {
    // Keyed by the full path of the class or module whose ancestors change.
    sink.occurrence(KEY, fqn.getFullPath());
  }

  /**
   * A separate index with its own key, so superclass entries never mix with include or extend
   * calls. It holds only RClass elements.
   */
  public static final class ForSuperClasses extends RubyFqnStubIndexExtension<RClass> {
    public static final StubIndexKey<String, RClass> KEY = StubIndexKey.createIndexKey("ruby.inheritanceResolution.superClasses");

    @NotNull
    @Override
    public StubIndexKey<String, RClass> getKey() {
      return KEY;
    }

    @NotNull
    @Override
    protected Class<RClass> getPsiClass() {
      return RClass.class;
    }

    @NotNull
    public static ForSuperClasses getInstance() {
      return EP_NAME.findExtensionOrFail(ForSuperClasses.class);
    }

    public static void sink(@NotNull FQN fqn, @NotNull IndexSink sink) {
      // Keyed by the full path of the class that names a superclass, not of the superclass.
      sink.occurrence(KEY, fqn.getFullPath());
    }
  }
}
