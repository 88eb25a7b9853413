package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The resolver the obfuscated licensing classes go through for their member accesses: each call site packs its
 * arguments here and looks the member up by a numeric id and the key its caller carries. The member table those
 * ids index is not part of this tree, so the table is empty and every lookup fails.
 */
public final class ReflectionBridge {
    private static final Map<Long, Member> members = Map.of();

    private ReflectionBridge() {
    }

    /**
     * Returns the varargs array itself, not a copy.
     */
    public static Object[] args(Object... values) {
        return values;
    }

    public static Object[] noArgs() {
        // Returns a new empty array on each call.
        return new Object[0];
    }

    /**
     * key takes no part in the lookup. A member that is not a Method fails the cast with
     * ClassCastException.
     */
    public static Method method(long id, long key) {
        return (Method) lookup(id);
    }

    public static Field field(long id, long key) {
        return (Field) lookup(id);
    }

    private static Member lookup(long id) {
        Member member = members.get(id);
        // An unknown id fails at once instead of returning null.
        if (member == null) {
            throw new IllegalStateException("member " + id + " is not in the member table");
        }
        return member;
    }
}
