package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.util.ThrowableConsumer;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a Ruby SDK keeps besides its home and roots.
 */
public abstract class RubySdkAdditionalDataBase implements SdkAdditionalData {
  /**
   * A null SDK gives null; otherwise the data of whatever type the SDK holds, so callers must
   * check its type themselves.
   */
  @Contract("null -> null")
  protected static @Nullable SdkAdditionalData rawFrom(@Nullable Sdk sdk) {
    return sdk == null ? null : sdk.getSdkAdditionalData();
  }

  /**
   * Whether the SDK keeps no Ruby data at all (a corrupted Ruby SDK).
   */
  public static boolean isEmpty(@Nullable Sdk sdk) {
    // True for a null SDK and also for data of any other type.
    return !(rawFrom(sdk) instanceof RubySdkAdditionalDataBase);
  }

  /**
   * Changes the SDK's data through its modificator and commits the change; nothing is done for a
   * null SDK or one without Ruby data.
   */
  @SuppressWarnings("unchecked")
  public static <T extends RubySdkAdditionalDataBase, E extends Throwable> void modify(@Nullable Sdk sdk,
                                                                                      @NotNull ThrowableConsumer<T, E> modifier) throws E {
    if (sdk == null) return;
    SdkModificator modificator = sdk.getSdkModificator();
    // Data of another type leaves the SDK untouched and the modifier uncalled.
    if (!(modificator.getSdkAdditionalData() instanceof RubySdkAdditionalDataBase data)) return;
    // The cast is unchecked, so T must match the data's actual class or the modifier fails when it
    // uses it.
    modifier.consume((T)data);
    // The commit needs a write action; if the modifier throws, the commit is never reached.
    ApplicationManager.getApplication().runWriteAction((Runnable)modificator::commitChanges);
  }

  /** Reads back what {@link RubySdkAdditionalData#save} wrote into the data. */
  public static void load(@NotNull RubySdkAdditionalData data, @NotNull String interpreterPath, @NotNull Sdk sdk, @NotNull Element element) {
    data.load(element);
  }
}
