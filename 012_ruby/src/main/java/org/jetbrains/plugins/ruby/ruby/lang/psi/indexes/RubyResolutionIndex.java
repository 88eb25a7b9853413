package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import java.util.List;
import java.util.ArrayList;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.project.Project;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

/**
 * Every declaration resolution can find (classes, modules, methods, constants, fields, declarations made by calls),
 * by its qualified name; {@link ForCompletion} holds the same declarations by the name of their namespace, and
 * {@link ForDocumentation} the elements that carry documented symbols, by their namespace.
 */
public final class RubyResolutionIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  /**
   * Keyed by the full path of a declaration's FQN; ForCompletion and ForDocumentation are keyed by
   * a namespace's path instead.
   */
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
    // Completion is included by default; pass false where the declaration reaches completion
    // another way.
    sink(fqn, sink, true);
  }

  /**
   * Records a declaration of the name for resolution, and for completion in its namespace only when asked: classes and
   * modules reach completion as the namespace's class and module children.
   */
  public static void sink(@NotNull FQN fqn, @NotNull IndexSink sink, boolean forCompletion) {
    // For a method foo in namespace N, KEY gets the path of N's foo and ForCompletion gets N's
    // path, so completing in N lists everything declared there.
    sink.occurrence(KEY, fqn.getFullPath());
    if (forCompletion) sink.occurrence(ForCompletion.KEY, fqn.getCallerFQN().getFullPath());
  }

  /** Records an element with documented symbols in the namespace. */
  public static void sinkDocumentation(@NotNull FQN namespace, @NotNull IndexSink sink) {
    sink.occurrence(ForDocumentation.KEY, namespace.getFullPath());
  }

  /** Records a class, module or singleton class with documented symbols under its own name: their namespace. */
  public static <S extends RStubNamespaceElement<?> & RDocSymbolsStub> void sinkDocumentation(@NotNull S stub, @NotNull IndexSink sink) {
    // A holder with no documented symbols is not recorded. The key is its own FQN, because its
    // symbols are looked up as children of that name.
    if (!stub.getDocumentationSymbols().isEmpty()) sinkDocumentation(stub.getFQNWithNesting(), sink);
  }

  /** Records a block call with documented symbols under the name of what it defines. */
  public static void sinkDocumentation(@NotNull RBlockCallStub stub, @NotNull IndexSink sink) {
    // The key is the name the block call defines, so its symbols are found as children of that
    // name.
    if (!stub.getDocumentationSymbols().isEmpty()) sinkDocumentation(stub.getFQNWithNesting(), sink);
  }

  /** The documented symbols of the name: those of its short name held by the documented elements of its namespace. */
  @NotNull
  public static List<Pair<DocumentationSymbol<?>, RPsiElement>> findDocumentationSymbol(@NotNull Project project,
                                                                                      @NotNull GlobalSearchScope scope,
                                                                                      @NotNull FQN fqn) {
    List<Pair<DocumentationSymbol<?>, RPsiElement>> result = new ArrayList<>();
    // Looks in the name's namespace, then for the short name in each holder: for N::foo, the
    // holders keyed N are asked for foo.
    for (RPsiElement holder : ForDocumentation.getInstance().getElements(project, scope, fqn.getCallerFQN())) {
      // Elements of other types are skipped. The result is empty when nothing matches and holds
      // one pair per holder that has the name.
      if (holder instanceof RDocumentationSymbolsHolder documented) {
        DocumentationSymbol<?> symbol = documented.getDocumentationSymbols().get(fqn.getShortName());
        if (symbol != null) result.add(Pair.create(symbol, holder));
      }
    }
    return result;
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
