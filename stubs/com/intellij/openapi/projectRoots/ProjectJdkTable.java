// Stand-in for the host platform: the table of configured SDKs, kept in memory; changes go out on the application's bus.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps SDKs in a copy-on-write list in the order added; lookups scan it and give the first match
 * by name, or all matches by identical kind.
 */
public class ProjectJdkTable {
  public static final Topic<Listener> JDK_TABLE_TOPIC = new Topic<>("Project JDK table", Listener.class);
  private static final ProjectJdkTable INSTANCE = new ProjectJdkTable();
  private final List<Sdk> sdks = new CopyOnWriteArrayList<>();

  public static ProjectJdkTable getInstance() {
    return INSTANCE;
  }

  public Sdk findJdk(String name) {
    for (Sdk sdk : sdks) {
      if (sdk.getName().equals(name)) return sdk;
    }
    return null;
  }

  public Sdk[] getAllJdks() {
    return sdks.toArray(new Sdk[0]);
  }

  public List<Sdk> getSdksOfType(SdkTypeId type) {
    List<Sdk> result = new ArrayList<>();
    for (Sdk sdk : sdks) {
      if (sdk.getSdkType() == type) result.add(sdk);
    }
    return result;
  }

  public Sdk createSdk(String name, SdkTypeId type) {
    return new ProjectJdkImpl(name, type);
  }

  public void addJdk(Sdk sdk) {
    sdks.add(sdk);
    ApplicationManager.getApplication().getMessageBus().syncPublisher(JDK_TABLE_TOPIC).jdkAdded(sdk);
  }

  public void removeJdk(Sdk sdk) {
    if (sdks.remove(sdk)) ApplicationManager.getApplication().getMessageBus().syncPublisher(JDK_TABLE_TOPIC).jdkRemoved(sdk);
  }

  /** Told when SDKs are added to or removed from the table. */
  public interface Listener {
    default void jdkAdded(Sdk jdk) {
    }

    default void jdkRemoved(Sdk jdk) {
    }

    default void jdkNameChanged(Sdk jdk, String previousName) {
    }
  }
}
