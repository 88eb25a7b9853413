package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The call types the providers register, by the name of the command they stand for.
 */
public final class RubyCallTypeRegistry implements Disposable {
  /**
   * A LinkedHashMap keeps commands in the order first registered, so lookups by id scan in that
   * order and the first persistent type with the id wins.
   */
  private final Map<String, List<RubyCallType<?>>> myCallTypes = new LinkedHashMap<>();

  /**
   * Built once as an application service; the providers are asked only here.
   */
  public RubyCallTypeRegistry() {
    for (RubyCallTypeProvider provider : RubyCallTypeProvider.EP_NAME.getExtensionList()) {
      provider.registerCallTypes(this);
    }
  }

  public static RubyCallTypeRegistry getInstance() {
    return ApplicationManager.getApplication().getService(RubyCallTypeRegistry.class);
  }

  public void registerCallType(RubyCallType<?> callType) {
    myCallTypes.computeIfAbsent(callType.getCommandName(), name -> new ArrayList<>()).add(callType);
  }

  public void registerCallTypes(RubyCallType<?>... callTypes) {
    for (RubyCallType<?> callType : callTypes) registerCallType(callType);
  }

  /** The call types registered for a command name, in the order of registration. */
  public List<RubyCallType<?>> getCallTypes(String commandName) {
    return myCallTypes.getOrDefault(commandName, List.of());
  }

  /** True if the call's receiver is written as the given name, such as {@code Struct} in {@code Struct.new}. */
  public static boolean hasReceiverWithName(RPossibleCall call, String name) {
    RPsiElement receiver = call.getReceiver();
    // The receiver's text as written is compared, so a receiver held in a variable does not match
    // its class's name.
    return receiver != null && FQN.same(FQN.of(receiver.getText()).normalize(), name);
  }

  /** True if the call's receiver is written as the given qualified name. */
  public static boolean hasReceiverWithFqn(RPossibleCall call, FQN fqn) {
    return hasReceiverWithName(call, fqn.getFullPath());
  }

  /** True if a registered persistent call type has the id (its unique name), so stubs can name it. */
  public boolean isPersistentId(String id) {
    return findPersistent(id) != null;
  }

  /**
   * The persistent call type a stub names by its id. Call types are registered for every element type alike, so the
   * element type the stub was made for narrows nothing; an id no registered type has gives {@link UnknownRubyCallType}.
   */
  public RubyCallType<?> findByPersistentId(String id, com.intellij.psi.tree.IElementType elementType) {
    RubyCallType<?> callType = findPersistent(id);
    // An id no registered type has gives the unknown type rather than null, so such stubs still
    // load.
    return callType != null ? callType : UnknownRubyCallType.INSTANCE;
  }

  /**
   * A linear scan over every registered type on each lookup.
   */
  private RubyCallType<?> findPersistent(String id) {
    for (List<RubyCallType<?>> callTypes : myCallTypes.values()) {
      for (RubyCallType<?> callType : callTypes) {
        if (callType.isPersistent() && callType.getUniqueName().equals(id)) return callType;
      }
    }
    return null;
  }

  /** Folded into the stub version: stubs keep call types by id, so another set of call types rebuilds them. */
  public int getStubsVersion() {
    // Counts types only: three for "include" and two for "require" give 5, and swapping one type
    // for another leaves 5.
    return myCallTypes.values().stream().mapToInt(List::size).sum();
  }

  /** Nothing to release: the registry also serves as the application-lifetime parent of the plugin's disposables. */
  @Override
  public void dispose() {
  }
}
