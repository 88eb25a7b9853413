package com.intellij.ide.account;

import com.intellij.account.model.Element2;
import com.intellij.ide.B.q.m.A;

/**
 * A licence record kept somewhere: whether it exists, deleting, writing and loading it.
 */
public interface Subscription {
    boolean exists(long key);

    boolean delete(long key);

    /**
     * write is the only method here that declares a checked exception.
     */
    void write(Element2 element, long key) throws StoreException;

    Element2 load(long key);

    BuildInfo loadMetadata(long key);
}
