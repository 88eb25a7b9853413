// Stand-in for the host platform: a step run before a run configuration starts, made by a provider, enabled or not, kept with the configuration.
package com.intellij.execution;

import com.intellij.openapi.util.Key;
import org.jdom.Element;

import java.util.Objects;

public abstract class BeforeRunTask<T extends BeforeRunTask<?>> implements Cloneable {
  protected final Key<T> myProviderId;
  private boolean myIsEnabled;

  protected BeforeRunTask(Key<T> providerId) {
    myProviderId = providerId;
  }

  public final Key<T> getProviderId() {
    return myProviderId;
  }

  public boolean isEnabled() {
    return myIsEnabled;
  }

  public void setEnabled(boolean isEnabled) {
    myIsEnabled = isEnabled;
  }

  public void writeExternal(Element element) {
    element.setAttribute("enabled", String.valueOf(myIsEnabled));
  }

  public void readExternal(Element element) {
    myIsEnabled = Boolean.parseBoolean(element.getAttributeValue("enabled"));
  }

  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof BeforeRunTask<?> that && myIsEnabled == that.myIsEnabled && Objects.equals(myProviderId, that.myProviderId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myProviderId, myIsEnabled);
  }
}
