// Stand-in for the host platform: the key-seed helper (KeySeed) under its second name.
package com.intellij.ide.B.h;

import com.intellij.ide.security.keys.KeySeed;

public class q7 extends KeySeed {
    private q7(long seed) {
        super(seed);
    }

    public static q7 a(long high, long low, Object context) {
        return new q7(high ^ low);
    }

    public long a(long salt) {
        return derive(salt);
    }
}
