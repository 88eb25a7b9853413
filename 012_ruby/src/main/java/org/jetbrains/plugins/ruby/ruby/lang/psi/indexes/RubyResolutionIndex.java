package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Every declaration resolution can find (classes, modules, methods, constants, fields, declarations made by calls),
 * by its qualified name; {@link ForCompletion} holds the same declarations by the name of their namespace, and
 * {@link ForDocumentation} the elements that carry documented symbols, by their namespace.
 */
public final class RubyResolutionIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.resolution");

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
  public static RubyResolutionIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RubyResolutionIndex.class);
  }

  /** Records a declaration of the name, for resolution and for completion in its namespace. */
  public static void sink(@NotNull FQN fqn, @NotNull IndexSink sink) {
    sink.occurrence(KEY, fqn.getFullPath());
    sink.occurrence(ForCompletion.KEY, fqn.getCallerFQN().getFullPath());
  }

  /** Records an element with documented symbols in the namespace. */
  public static void sinkDocumentation(@NotNull FQN namespace, @NotNull IndexSink sink) {
    sink.occurrence(ForDocumentation.KEY, namespace.getFullPath());
  }

  public static final class ForCompletion extends RubyFqnStubIndexExtension<RPsiElement> {
    public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.resolution.completion");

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
    public static ForCompletion getInstance() {
      return EP_NAME.findExtensionOrFail(ForCompletion.class);
    }
  }

  public static final class ForDocumentation extends RubyFqnStubIndexExtension<RPsiElement> {
    public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.resolution.documentation");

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
    public static ForDocumentation getInstance() {
      return EP_NAME.findExtensionOrFail(ForDocumentation.class);
    }
  }
}
