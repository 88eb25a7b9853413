// Stand-in for the host platform: the key-seed helper that string tables derive their keys from.
package com.intellij.ide.security.keys;

public class KeySeed {
    private final long seed;

    protected KeySeed(long seed) {
        this.seed = seed;
    }

    public static KeySeed create(long high, long low, Object context) {
        return new KeySeed(high ^ low);
    }

    public long derive(long salt) {
        return seed ^ salt;
    }
}
