package com.intellij.ide.account;

import com.intellij.ide.B.q.m.A;

import java.util.Date;

/**
 * A product's licence record: its code, its former name and its dates.
 */
final class ProductInfo2 extends LicensedAssetBase {
    private final String code;
    private final String oldName;
    private final Date created;
    private final Date updated;

    /**
     * key sits between oldName and created. The dates are stored by reference, not copied.
     */
    ProductInfo2(String code, String oldName, long key, Date created, Date updated) {
        this.code = code;
        this.oldName = oldName;
        this.created = created;
        this.updated = updated;
    }
}
