/*
 * Wraps a file or a directory from the PSI tree as a navigation target that can also be shown as a
 * link. The link always points to offset 0 of the item's virtual file. The item itself serves as
 * the Navigatable, and navigationRequest picks a source or directory request depending on what
 * kind of item it is. createPointer saves the location and presentation so that a restored target
 * keeps them.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiFileSystemItemNavigationTarget
        implements LinkableNavigationTarget {

    private final @NotNull PsiFileSystemItem myFileSystemItem;

    private final @NotNull TargetLocation myLocation;

    private final @NotNull TargetPresentation myPresentation;

    public PsiFileSystemItemNavigationTarget(@NotNull PsiFileSystemItem fileSystemItem) {
        // Computes the location and the presentation eagerly from the item.
        this(fileSystemItem, TargetLocation.fromElement(fileSystemItem), TargetPresentationUtil.createTargetPresentation(fileSystemItem));
    }

    public PsiFileSystemItemNavigationTarget(@NotNull PsiFileSystemItem fileSystemItem,
                                             @NotNull TargetLocation location,
                                             @NotNull TargetPresentation presentation) {
        myFileSystemItem = fileSystemItem;
        myLocation = location;
        myPresentation = presentation;
    }

    @Override
    public @NotNull TargetPresentation computePresentation() {
        return myPresentation;
    }

    @Override
    public @NotNull Pointer<PsiFileSystemItemNavigationTarget> createPointer() {
        // Copied into locals so the restoring lambda captures only these values and not this
        // target.
        var location = myLocation;
        var presentation = myPresentation;

        var pointer = SmartPointerManager.createPointer(myFileSystemItem);

        return Pointer.delegatingPointer(pointer, fileSystemItem -> new PsiFileSystemItemNavigationTarget(fileSystemItem, location, presentation));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        // Equality uses the item alone, not its location or presentation.
        return myFileSystemItem.equals(((PsiFileSystemItemNavigationTarget) obj).myFileSystemItem);
    }

    public @NotNull PsiFileSystemItem getFileSystemItem() {
        return myFileSystemItem;
    }

    @Override
    public @NotNull String getLink() {
        // Throws NullPointerException if the item has no virtual file; otherwise the link for a
        // file at path p is "#navigation/p:0".
        var file = Objects.requireNonNull(PsiUtilCore.getVirtualFile(myFileSystemItem));
        return String.format("#navigation/%s:%d", file.getPath(), 0);
    }

    @Override
    public @NotNull Navigatable getNavigatable() {
        // The PSI item is itself a Navigatable, so no descriptor or offset is needed.
        return myFileSystemItem;
    }

    @Override
    public int hashCode() {
        return myFileSystemItem.hashCode();
    }

    @Override
    public @NotNull TargetLocation location() {
        return myLocation;
    }

    @Override
    public @Nullable NavigationRequest navigationRequest() {
        if (myFileSystemItem instanceof PsiFile file) {
            // An empty range starting at 0 opens the file at its beginning.
            return NavigationRequest.sourceNavigationRequest(file, TextRange.EMPTY_RANGE);
        }
        if (myFileSystemItem instanceof PsiDirectory directory) {
            return NavigationRequest.directoryNavigationRequest(directory);
        }
        // Any item that is neither a PsiFile nor a PsiDirectory yields no request.
        return null;
    }
}
