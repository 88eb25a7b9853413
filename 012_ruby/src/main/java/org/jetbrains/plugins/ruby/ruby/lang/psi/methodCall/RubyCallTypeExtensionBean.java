package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A call type's indexer or stub storage operator as the descriptor registers it: the call type class it serves
 * (subclasses without their own inherit it), the command name when it serves only that instance of the class, and its class.
 */
public final class RubyCallTypeExtensionBean {
  public static final ExtensionPointName<RubyCallTypeExtensionBean> INDEXER_EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.callTypeIndexer");
  public static final ExtensionPointName<RubyCallTypeExtensionBean> STORAGE_OPERATOR_EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.callTypeStorageOperator");

  public String forClass;
  public String command;
  public String implementationClass;
  private Object myInstance;

  /**
   * Synchronized so that threads asking at once share one instance; later calls return it.
   */
  public synchronized Object getInstance() {
    if (myInstance == null) {
      ComponentManagerImpl owner = (ComponentManagerImpl)ApplicationManager.getApplication();
      myInstance = owner.instantiate(ComponentManagerImpl.loadClass(implementationClass));
    }
    return myInstance;
  }

  /** The extension registered for the call type's class or its nearest superclass; at one class, one naming the call type's command first. */
  static Object forCallType(ExtensionPointName<RubyCallTypeExtensionBean> epName, RubyCallType<?> callType) {
    // Candidates come nearest class first and, at one class, command-specific before class-wide;
    // the first match wins. For a bean (Sub, "x") and a bean (Base, no command), a Sub type with
    // command "x" gets the first and one with "y" the second.
    for (RubyCallTypeExtensionBean bean : candidates(epName.getExtensionList(), callType.getClass())) {
      if (bean.command == null || bean.command.equals(callType.getCommandName())) return bean.getInstance();
    }
    return null;
  }

  private static List<RubyCallTypeExtensionBean> candidates(List<RubyCallTypeExtensionBean> beans, Class<?> callTypeClass) {
    List<RubyCallTypeExtensionBean> result = new ArrayList<>();
    // Only superclasses are walked, so a bean naming an interface never matches.
    for (Class<?> aClass = callTypeClass; aClass != null; aClass = aClass.getSuperclass()) {
      for (RubyCallTypeExtensionBean bean : beans) {
        if (bean.command != null && aClass.getName().equals(bean.forClass)) result.add(bean);
      }
      for (RubyCallTypeExtensionBean bean : beans) {
        if (bean.command == null && aClass.getName().equals(bean.forClass)) result.add(bean);
      }
    }
    return result;
  }
}
