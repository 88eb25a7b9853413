/*
 * Holds a bean property's name, its type, and its reflective getter and setter Methods. The
 * package-private constructor sets these final fields once, and they do not change afterwards.
 */
package com.jetbrains.beans;

import com.intellij.ide.B.q.m.A;

import java.lang.reflect.Method;

/**
 * A bean property: its name, type, getter and setter.
 */
public final class Property2 {
    private final String name;
    private final Class<?> type;
    private final Method getter;
    private final Method setter;

    Property2(String name, Class<?> type, Method getter, Method setter, long key) {
        this.name = name;
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }
}
