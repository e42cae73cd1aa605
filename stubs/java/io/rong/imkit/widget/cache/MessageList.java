/*
 * Working replacement for the IM kit's MessageList, written from the app's calls: the list of a
 * conversation's shown messages, holding at most the given number; adding past it drops the
 * oldest (the first) entries.
 */
package io.rong.imkit.widget.cache;

import java.util.ArrayList;
import java.util.Collection;

public class MessageList<T> extends ArrayList<T> {
    private final int mMaxSize;

    public MessageList(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public boolean add(T t) {
        boolean added = super.add(t);
        trimFront();
        return added;
    }

    @Override
    public void add(int index, T element) {
        super.add(index, element);
        trimFront();
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean added = super.addAll(c);
        trimFront();
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean added = super.addAll(index, c);
        trimFront();
        return added;
    }

    private void trimFront() {
        if (size() > mMaxSize) {
            removeRange(0, size() - mMaxSize);
        }
    }
}
