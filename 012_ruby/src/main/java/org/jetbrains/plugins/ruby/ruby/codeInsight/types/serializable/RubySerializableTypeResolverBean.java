package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

/**
 * A resolver as the descriptor registers it: the kind of {@link SerializableType} it takes and its class.
 */
public final class RubySerializableTypeResolverBean {
  public String forClass;
  public String implementationClass;
  private RubySerializableTypeResolver myInstance;

  /**
   * This is synchronized so that concurrent first calls create one shared instance per bean.
   */
  public synchronized RubySerializableTypeResolver getInstance() {
    if (myInstance == null) {
      ComponentManagerImpl owner = (ComponentManagerImpl)ApplicationManager.getApplication();
      myInstance = (RubySerializableTypeResolver)owner.instantiate(ComponentManagerImpl.loadClass(implementationClass));
    }
    return myInstance;
  }
}
