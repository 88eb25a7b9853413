package com.intellij.ide.B.E;

import java.util.Date;

/**
 * The key of a licence record: its name and product date.
 */
public final class Bs {
    private final String name;
    private final Date productDate;

    /**
     * The three key arguments are accepted but not stored. Only name and date are kept.
     */
    public Bs(int keyHigh, int keyMiddle, byte keyLow, String name, Date productDate) {
        this.name = name;
        this.productDate = productDate;
    }
}
