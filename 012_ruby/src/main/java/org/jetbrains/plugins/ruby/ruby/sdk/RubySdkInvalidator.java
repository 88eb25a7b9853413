/*
 * Keeps an application-wide record of SDKs that have been removed from the SDK table, so callers
 * can ask whether an SDK is still valid. The nested listener marks each removed SDK through the
 * service.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers {@link Sdk}s removed from the {@link ProjectJdkTable} so that they are reported as invalid.
 */
@Service
public final class RubySdkInvalidator implements Disposable {
  public static @NotNull RubySdkInvalidator getInstance() {
    return ApplicationManager.getApplication().getService(RubySdkInvalidator.class);
  }

  static final class Listener implements ProjectJdkTable.Listener {

    @Override
    public void jdkRemoved(@NotNull Sdk jdk) {
      RubySdkInvalidator.getInstance().markAsInvalid(jdk);
    }
  }

  /**
   * A weak set, so a removed SDK can still be garbage collected; it is wrapped so that adds and
   * lookups are synchronized.
   */
  private final Set<Sdk> INVALID_SDKS = Collections.synchronizedSet(ContainerUtil.createWeakSet());

  @Override
  public void dispose() {
    INVALID_SDKS.clear();
  }

  public void markAsInvalid(@NotNull Sdk sdk) {
    INVALID_SDKS.add(sdk);
  }

  /**
   * Any SDK that was never marked, including one that is still registered, counts as valid.
   */
  public boolean isValid(@NotNull Sdk sdk) {
    return !INVALID_SDKS.contains(sdk);
  }
}
