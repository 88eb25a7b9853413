/*
 * Holds a BigInteger and a boolean flag whose fields are written and read through
 * ReflectionBridge, each lookup keyed by a long. Factories split a key into three parts, and the
 * private constructor packs them back into one key before it resolves the fields. The
 * package-level creators reach those factories through a static reflective invoke.
 */
package com.jetbrains.numeric.reflect;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

/**
 * Represents a BigInteger value with additional flag information.
 */
public class FlaggedBigInteger {
    private static int[] table;
    static {
        // Gives the shared table a one-element array at class load, so readers see a non-null
        // array until setTable replaces it.
        if (getTable() == null) setTable(new int[1]);
    }
    private BigInteger value;
    private boolean enabled;

    private static FlaggedBigInteger createUnflagged(long key) throws IllegalAccessException {
        long mixed = key ^ 0x1b5eae45b0eL;
        // Splits the mixed key into bits 32 to 63, bits 8 to 31 and bits 0 to 7, and the
        // constructor reverses this split.
        return new FlaggedBigInteger((int)(mixed >>> 32), false, (int)(mixed << 32 >>> 40), null, (byte)(int)(mixed << 56 >>> 56));
    }

    private static FlaggedBigInteger createFlagged(long key, BigInteger initialValue) throws IllegalAccessException {
        long mixed = key ^ 0x5ef3f5f68c69L;
        return new FlaggedBigInteger((int)(mixed >>> 32), true, (int)(mixed << 32 >>> 40), initialValue, (byte)(int)(mixed << 56 >>> 56));
    }

    private static FlaggedBigInteger createFromParts(int high, int middle, byte low) throws IllegalAccessException {
        // The shifts keep only 24 bits of middle and 8 bits of low, so a low of -1 counts as 0xFF
        // instead of filling the upper bits with ones.
        long mixed = ((long)high << 32 | (long)middle << 40 >>> 32 | (long) low << 56 >>> 56) ^ 0x6d953dd01d3dL;
        return new FlaggedBigInteger((int)(mixed >>> 32), true, (int)(mixed << 32 >>> 40), null, (byte)(int)(mixed << 56 >>> 56));
    }

    private FlaggedBigInteger(int high, boolean flag, int middle, BigInteger initialValue, byte low) throws IllegalAccessException {
        // The three parts are packed back into the key used to resolve the fields reflectively
        long key = (long)high << 32 | (long)middle << 40 >>> 32 | (long) low << 56 >>> 56;
        // Both field writes need the repacked key, and initialValue may be null, as the unflagged
        // and from-parts factories pass it.
        ReflectionBridge.field(-28037606734808530L, key).setBoolean(this, flag);
        ReflectionBridge.field(-28146528131329761L, key).set(this, initialValue);
    }

    public boolean isEnabled(long key) throws IllegalAccessException {
        return ReflectionBridge.field(-5440315058106896078L, key).getBoolean(this);
    }

    static FlaggedBigInteger createDefault() throws Throwable {
        long key = 117661865835244L;
        Object[] arguments = ReflectionBridge.args(key ^ 0x32c4dd37dbcfL);
        Method factory = ReflectionBridge.method(9177711368997895748L, key);
        try {
            return (FlaggedBigInteger)factory.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the factory's own exception.
            throw e.getTargetException();
        }
    }

    static FlaggedBigInteger createWithValue(BigInteger initialValue) throws Throwable {
        long key = 39204401457333L;
        Object[] arguments = ReflectionBridge.args(key ^ 0x252677fe5ef1L, initialValue);
        Method factory = ReflectionBridge.method(3243996782522329271L, key);
        try {
            return (FlaggedBigInteger)factory.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    static FlaggedBigInteger createEmpty() throws Throwable {
        long key = 102341836970414L;
        long mixed = key ^ 0x68f313627ebeL;
        // Splits the key here so the target factory receives the three parts as separate
        // arguments.
        int high = (int)(mixed >>> 32), middle = (int)(mixed << 32 >>> 40);
        byte low = (byte)(int)(mixed << 56 >>> 56);

        Object[] arguments = ReflectionBridge.args(high, middle, low);
        Method factory = ReflectionBridge.method(-7197751316867908392L, key);
        try {
            return (FlaggedBigInteger)factory.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    public static void setTable(int[] table) {
        FlaggedBigInteger.table = table;
    }

    public static int[] getTable() {
        return table;
    }
}
