package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.Processor;
import java.io.IOException;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * A call type named by its command: compatible with every call of that name, kept out of the stubs and
 * contributing no symbols unless a subclass says otherwise.
 */
public abstract class RubyCallTypeBase<T> implements RubyCallType<T> {
  private final String myCommandName;

  protected RubyCallTypeBase(String commandName) {
    myCommandName = commandName;
  }

  @Override
  public String getCommandName() {
    return myCommandName;
  }

  @Override
  public boolean isCompatible(RPossibleCall call) {
    // Every call of the command matches; a subclass narrows this, as the include/extend type does
    // by command.
    return true;
  }

  @Override
  public boolean isPersistent() {
    // Not persistent: a stub cannot name this type by id, so the registry never finds it by one.
    return false;
  }

  @Override
  public boolean process(Processor<? super Symbol> processor, Symbol parent, RCall call, PsiElement invocationPoint) {
    // True lets the walk go on; nothing is offered to the processor.
    return true;
  }

  @Override
  public boolean processElements(Processor<? super PsiElement> processor, Symbol context, RCall call, PsiElement invocationPoint) {
    return true;
  }

  /** A call's data as kept in a stub. */
  @FunctionalInterface
  public interface Storage<T> {
    /** The data; a storage read from a stub may build it only when asked. */
    T getData();
  }

  /** A call's type with the data it read from the call, as a call stub keeps them. */
  public static class Data<T> {
    private final RubyCallType<T> myCallType;
    private final Storage<T> myStorage;

    public Data(RubyCallType<T> callType, Storage<T> storage) {
      myCallType = callType;
      myStorage = storage;
    }

    public RubyCallType<T> getCallType() {
      return myCallType;
    }

    /** The call's type with the data that type reads from the call. */
    public static Data<?> createData(RPossibleCall call) {
      return createData(call.getCallType(), call);
    }

    private static <T> Data<T> createData(RubyCallType<T> callType, RPossibleCall call) {
      T data = callType.getCallData(call);
      StorageOperator<T> operator = callType.getStorageOperator();
      // Without a storage operator the data read from the call is held as it is; with one, the
      // operator chooses how it is held, for instance built only when asked.
      return new Data<>(callType, operator != null ? operator.createStorage(data) : () -> data);
    }

    /** Writes the data through the call type's storage operator; nothing for a type without one. */
    public void writeStub(StubOutputStream outputStream) throws IOException {
      StorageOperator<T> operator = myCallType.getStorageOperator();
      if (operator != null) operator.writeCallData(myStorage, outputStream);
    }

    /** Reads what {@link #writeStub} wrote for the call type: no data for a type without a storage operator. */
    public static <T> Data<T> readStub(RubyCallType<T> callType, StubInputStream inputStream) throws IOException {
      StorageOperator<T> operator = callType.getStorageOperator();
      // A type without a storage operator wrote nothing, so nothing is read here and its data
      // comes back as null, not as the call held it.
      return new Data<>(callType, operator != null ? operator.readCallData(inputStream) : () -> null);
    }

    /** The data, when it was read for the given call type; null for any other. */
    public <D> D getData(RubyCallType<D> callType) {
      // With no other types given, only the data of the very type the stub was made for is
      // returned.
      return getData(callType, new RubyCallType<?>[0]);
    }

    /** The data, when it was read for the given call type or one of the others; null for any other. */
    @SuppressWarnings("unchecked")
    public <D> D getData(RubyCallType<D> callType, RubyCallType<?>[] otherCallTypes) {
      // The given type is matched by identity and the others by equals; data of any other type
      // gives null rather than a wrong cast.
      if (myCallType == callType || java.util.Arrays.asList(otherCallTypes).contains(myCallType)) {
        // Unchecked cast: for a match among the other types, the caller must expect that type's
        // data type as D.
        return (D)myStorage.getData();
      }
      return null;
    }
  }

  /** Writes a call type's data to stubs and reads it back. */
  public abstract static class StorageOperator<T> {
    protected abstract void writeCallData(Storage<T> storage, StubOutputStream outputStream) throws IOException;

    protected abstract Storage<T> readCallData(StubInputStream inputStream) throws IOException;

    protected Storage<T> createStorage(T data) {
      return () -> data;
    }

  }

  /**
   * Null until withIcon is called, and getIcon then gives null.
   */
  private java.util.function.Supplier<? extends javax.swing.Icon> myIcon;

  /** Sets the icon the call's declarations are shown with; returns this call type. */
  public RubyCallTypeBase<T> withIcon(java.util.function.Supplier<? extends javax.swing.Icon> icon) {
    myIcon = icon;
    return this;
  }

  public javax.swing.Icon getIcon() {
    // The supplier is asked on every call, so the icon is not built until it is first wanted.
    return myIcon != null ? myIcon.get() : null;
  }
}
