package com.intellij.ide.licensing.ui.model;

import com.intellij.ide.licensing.ProductEntry;
import com.intellij.ide.remote.proxy.RemoteObject;
import com.intellij.ide.remote.proxy.SlotRef;

import java.util.List;

/**
 * The model of the licence dialog: the products, the selected one and its details.
 */
public interface LicenseDialogModel extends RemoteObject {
    /**
     * Interface fields are implicitly public static final, so these three slots are shared by
     * every implementation.
     */
    SlotRef<List<ProductEntry>> PRODUCTS = new SlotRef<>();
    SlotRef<ProductEntry> SELECTED_PRODUCT = new SlotRef<>();
    SlotRef<LicenseDetails> DETAILS = new SlotRef<>();

    void updateSelection(int keyHigh, int keyMid, byte keyLow);
}
