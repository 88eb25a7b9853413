package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.util.Processor;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AttributeAccessorSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;

/**
 * {@code attr_reader}, {@code attr_writer}, {@code attr_accessor} and their kin: each symbol or string argument names an
 * attribute, which gets a reader {@code name}, a writer {@code name=}, or both.
 */
public class RubyAttrCallTypeImpl extends RubyCallTypeBase<List<Pair<String, SerializableType>>> {
  /**
   * Which accessors each attribute gets; with both set it gets a reader and a writer.
   */
  private final boolean myReader;
  private final boolean myWriter;

  public RubyAttrCallTypeImpl(String commandName, boolean reader, boolean writer) {
    super(commandName);
    myReader = reader;
    myWriter = writer;
  }

  public boolean isReader() {
    return myReader;
  }

  public boolean isWriter() {
    return myWriter;
  }

  /** The attribute names the symbol and string arguments give, with no type known. */
  @Override
  public List<Pair<String, SerializableType>> getCallData(RPossibleCall call) {
    // attr_accessor :name, "age" gives [(name, EMPTY), (age, EMPTY)]. Other arguments and empty
    // names are skipped, so the list may be empty.
    List<Pair<String, SerializableType>> attributes = new ArrayList<>();
    for (RPsiElement argument : call.getArguments()) {
      String name = argument instanceof RSymbol symbol ? symbol.getValue()
                    : argument instanceof RStringLiteral string ? string.getContent() : null;
      if (name != null && !name.isEmpty()) attributes.add(Pair.create(name, SerializableTypeUtil.EMPTY));
    }
    return attributes;
  }

  /** A call of the command whose arguments are all symbols or strings. */
  @Override
  public boolean isCompatible(RPossibleCall call) {
    // A call with no arguments is compatible; a single argument that is not a symbol or string
    // makes it incompatible.
    if (!getCommandName().equals(call.getCommand())) return false;
    for (RPsiElement argument : call.getArguments()) {
      if (!(argument instanceof RSymbol) && !(argument instanceof RStringLiteral)) return false;
    }
    return true;
  }

  /** Hands the processor the attribute's reader {@code name} and writer {@code name=}, as the call declares them. */
  protected boolean processArgument(Symbol parent, RCall call, Processor<? super Symbol> processor, String name, SerializableType type) {
    // The reader comes before the writer. When the processor stops on the reader, the writer is
    // never offered.
    if (myReader && !processor.process(new AttributeAccessorSymbol(call, type, name, Type.FIELD_READER, parent))) return false;
    return !myWriter || processor.process(new AttributeAccessorSymbol(call, type, name + "=", Type.FIELD_WRITER, parent));
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  /** Indexes the reader and/or writer the attribute {@code name} declares in the namespace the call stands in. */
  public void indexArgument(RPossibleCallStub<?> stub, IndexSink sink, String name) {
    RStubNamespaceElement<?> namespace = RStubNamespaceElement.getParentNamespaceStub(stub);
    // Outside any namespace the names are recorded under FQN.INVALID.
    sinkName(sink, name, name, namespace != null ? namespace.getFQNWithNesting() : FQN.INVALID, myReader, myWriter);
  }

  /** Indexes the reader {@code readerName} and the writer {@code writerName=} in {@code namespace}, as asked. */
  public static void sinkName(IndexSink sink, String readerName, String writerName, FQN namespace, boolean reader, boolean writer) {
    // Each accessor is recorded twice: by its bare name for symbol search, and by its qualified
    // name for resolution and completion. For attr_writer :age in Foo, that means age= and Foo's
    // age=.
    if (reader) {
      sink.occurrence(RubySymbolNameIndex.KEY, readerName);
      RubyResolutionIndex.sink(FQN.Builder.concat(namespace, readerName), sink);
    }
    if (writer) {
      // The = is appended here, so writerName must come without it. Reader and writer names may
      // differ.
      sink.occurrence(RubySymbolNameIndex.KEY, writerName + "=");
      RubyResolutionIndex.sink(FQN.Builder.concat(namespace, writerName + "="), sink);
    }
  }

  /** The attributes an {@code attr_*} call declares, each name with its type, as kept in a stub. */
  public static class AttrStorage implements RubyCallTypeBase.Storage<List<Pair<String, SerializableType>>> {
    private final List<Pair<String, SerializableType>> myData;

    public AttrStorage(List<Pair<String, SerializableType>> data) {
      myData = data;
    }

    @Override
    public List<Pair<String, SerializableType>> getData() {
      return myData;
    }
  }
}
