/*
 * Defines how a Ruby SDK's files move between a remote host and the local machine. Implementations
 * copy remote gems and single files into local paths, upload helpers and react to SDK removal, and
 * they supply the system accessor from which the temp path and file separator are read. The static
 * from method picks the implementation by going from the SDK's additional data to its
 * configurator. getSyncExcludeGlobs turns the two exclude arrays into one glob list for syncing.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.remote.RemoteSdkException;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RubySdkTransfer {

    Logger LOG = Logger.getInstance(RubySdkTransfer.class);

    // extensions of files understood as not necessary to copy to server
    String[] SYNC_EXCLUDE_EXTENSIONS = new String[]{"a", "bin", "bundle", "c", "cc", "darwin", "dat", "dll", "dylib", "h", "hh", "inc", "m4", "m4v", "make", "md", "o", "obj", "pdf", "ruby", "so", "ttf", "tt", "txt"};

    // filenames understood as not necessary to copy to server
    String[] SYNC_EXCLUDE_FILENAMES = new String[]{"configure", "rbspy"};

    /**
     * upload additional SDK helpers to server
     */
    default void uploadHelpers() throws ExecutionException {
    }

    /**
     * Copies remote gems to local copy.
     */
    void updateLocalGemsCopy(@NotNull Sdk remoteSdk,
                             @NotNull List<PathMappingSettings.PathMapping> mappings,
                             @NotNull ProgressIndicator indicator) throws RemoteSdkException, InterruptedException;

    /**
     * Factory method for platform specific sdk interactions
     */
    @Contract("null -> fail")
    static @Nullable RubySdkTransfer from(final @Nullable Sdk sdk) {
        // Missing additional data is treated as a caller error, so it throws instead of returning
        // null; the message checks sdk for null before each access so building it cannot fail a
        // second time.
        var sdkAdditionalData = RubySdkAdditionalData.from(sdk);
        if (sdkAdditionalData == null)
            throw new IllegalArgumentException("Sdk additional data must not be null. Sdk: " + (sdk != null ? sdk.getVersionString() : "null") + ", data: " + (sdk != null ? sdk.getSdkAdditionalData() : "sdk is null"));

        RubySdkConfigurator<? super RubySdkAdditionalData> configurator = RubySdkConfigurator.from(sdkAdditionalData);
        try {
            return configurator.buildSdkTransfer(null, sdk);
        }
        catch (ExecutionException | InterruptedException e) {
            LOG.debug(e);
            return null;
        }
    }

    /**
     * Implementations only provide getSystemAccessor; the temp path and the separator are read
     * from it on each call.
     */
    default @NotNull String getTmpPath() {
        return getSystemAccessor().getTmpPath();
    }

    default char getFileSeparator() {
        return getSystemAccessor().getFileSeparator();
    }

    @NotNull RubySdkSystemAccessor getSystemAccessor();

    void moveFileToLocalPath(@NotNull String remoteSdkPath,
                             final String localSdkPath,
                             final boolean jailCopy,
                             @NotNull ProgressIndicator indicator) throws IOException;

    /**
     * Invoked when some SDK is removed.
     */
    default void beforeRemoteSdkRemoved(@NotNull Sdk sdk) throws RemoteSdkException {
    }

    /**
     * Each extension becomes a "*." glob, so "so" gives "*.so", and the file names are appended
     * unchanged, giving 24 globs followed by "configure" and "rbspy".
     */
    static @NotNull List<String> getSyncExcludeGlobs() {
        return ContainerUtil.append(
                ContainerUtil.map(SYNC_EXCLUDE_EXTENSIONS, ext -> "*." + ext),
                SYNC_EXCLUDE_FILENAMES);
    }
}
