/*
 * Wraps a PSI element as a navigation target that can also be shown as a link. Links, editor
 * navigation and navigation requests all use the same position: the element's start offset in its
 * file plus the start of a range that the supplied function computes relative to the element.
 * Location and presentation are fixed when the target is built. createPointer saves them, together
 * with the link attributes, so that a restored target keeps them. Equality and hashing depend on
 * the element alone.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.util.TextRange;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiElementNavigationTarget<T extends PsiElement>
        implements LinkableNavigationTarget {

    /**
     * TextRange.EMPTY_RANGE starts at 0, so with this supplier every offset resolves to the
     * element's own start.
     */
    private static final @NotNull Function<? super @NotNull PsiElement, ? extends @NotNull TextRange> NO_RANGE_SUPPLIER = __ -> TextRange.EMPTY_RANGE;

    private final @NotNull T myElement;

    /**
     * Returns a range relative to the element's start, not to the file; getLink and getNavigatable
     * use only its start offset, while navigationRequest uses the whole range.
     */
    private final @NotNull Function<? super @NotNull T, ? extends @NotNull TextRange> myRangeInElementSupplier;

    private final @NotNull TargetLocation myLocation;

    private final @NotNull TargetPresentation myPresentation;

    /**
     * The only mutable field; it is not part of equality or hashing.
     */
    private @Nullable TextAttributes myLinkTextAttributes;

    public PsiElementNavigationTarget(@NotNull T element,
                                      @NotNull TargetPresentation presentation) {
        this(element, NO_RANGE_SUPPLIER, presentation);
    }

    public PsiElementNavigationTarget(@NotNull T element,
                                      @NotNull Function<? super @NotNull T, ? extends @NotNull TextRange> rangeInElementSupplier,
                                      @NotNull TargetPresentation presentation) {
        // The location is computed once here, from the element's virtual file, and is not
        // recomputed later.
        this(element, rangeInElementSupplier, TargetLocation.fromElement(element), presentation);
    }

    public PsiElementNavigationTarget(@NotNull T element,
                                      @NotNull Function<? super @NotNull T, ? extends @NotNull TextRange> rangeInElementSupplier,
                                      @NotNull TargetLocation location,
                                      @NotNull TargetPresentation presentation) {
        myElement = element;
        myRangeInElementSupplier = rangeInElementSupplier;
        myLocation = location;
        myPresentation = presentation;
    }

    @Override
    public @NotNull TargetPresentation computePresentation() {
        return myPresentation;
    }

    @Override
    public @NotNull Pointer<PsiElementNavigationTarget<T>> createPointer() {
        // Copied into locals so the restoring lambda captures these values and not this target,
        // which holds the element itself.
        var rangeInElementSupplier = myRangeInElementSupplier;
        var location = myLocation;
        var presentation = myPresentation;
        // This is a snapshot, so later setLinkTextAttributes calls on this target are not seen by
        // pointers already created.
        var linkTextAttributes = myLinkTextAttributes;

        var pointer = SmartPointerManager.createPointer(myElement);

        // Each time the element is restored, a fresh target is built from the saved values; the
        // location is reused even if the element has since moved.
        return Pointer.delegatingPointer(pointer, element -> {
            var target = new PsiElementNavigationTarget<>(element, rangeInElementSupplier, location, presentation);
            target.setLinkTextAttributes(linkTextAttributes);
            return target;
        });
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        // Two targets with the same element are equal even when their range suppliers or
        // presentations differ.
        return myElement.equals(((PsiElementNavigationTarget<?>) obj).myElement);
    }

    public @NotNull T getElement() {
        return myElement;
    }

    @Override
    public @NotNull String getLink() {
        // Throws NullPointerException for an element that has no virtual file, which is the case
        // TargetLocation reports as OTHER.
        var file = Objects.requireNonNull(PsiUtilCore.getVirtualFile(myElement));
        // Example: an element starting at 120 whose supplier returns a range starting at 4 gives
        // offset 124, so the link ends in ":124".
        int offset = myElement.getTextRange().getStartOffset() + myRangeInElementSupplier.apply(myElement).getStartOffset();
        return "#navigation/%s:%d".formatted(file.getPath(), offset);
    }

    @Override
    public @Nullable TextAttributes getLinkTextAttributes() {
        return myLinkTextAttributes;
    }

    @Override
    public @NotNull Navigatable getNavigatable() {
        var project = myElement.getProject();
        var file = Objects.requireNonNull(PsiUtilCore.getVirtualFile(myElement));
        // Repeats the offset computation from getLink, so the link and the editor position agree.
        int offset = myElement.getTextRange().getStartOffset() + myRangeInElementSupplier.apply(myElement).getStartOffset();
        return new OpenFileDescriptor(project, file, offset);
    }

    @Override
    public int hashCode() {
        return myElement.hashCode();
    }

    @Override
    public @NotNull TargetLocation location() {
        return myLocation;
    }

    @Override
    public @Nullable NavigationRequest navigationRequest() {
        var file = myElement.getContainingFile();
        // Shifts the relative range into file coordinates: a range (4, 9) on an element at offset
        // 120 becomes (124, 129).
        var range = myRangeInElementSupplier.apply(myElement).shiftRight(myElement.getTextRange().getStartOffset());
        return NavigationRequest.sourceNavigationRequest(file, range);
    }

    public void setLinkTextAttributes(@Nullable TextAttributes linkTextAttributes) {
        myLinkTextAttributes = linkTextAttributes;
    }

    public void setLinkTextAttributes(@Nullable TextAttributesKey linkHighlightKey) {
        // The key is resolved against the global color scheme at the time of this call; later
        // scheme changes are not reflected in the stored attributes.
        myLinkTextAttributes = EditorColorsManager.getInstance().getGlobalScheme().getAttributes(linkHighlightKey);
    }
}
