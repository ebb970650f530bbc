/*
 * Keeps pager items in a public list whose size is the page count. add, addAll and remove change
 * the list under a private lock and then call notifyDataSetChanged while notifyOnChange is true;
 * clear always notifies. Subclasses supply the rest of the PagerAdapter methods.
 */
package io.bluemoon.base;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ArrayPagerAdapter<T> extends PagerAdapter {
    private final Object lock = new Object();
    private boolean notifyOnChange = true;

    public ArrayList<T> array = new ArrayList<T>();

    public ArrayPagerAdapter() {
    }

    @Override
    public int getCount() {
        return array.size();
    }

    /**
     * The list changes inside the lock, but the pager is notified only after the lock is released.
     */
    public void add(T object) {
        synchronized (lock) {
            array.add(object);
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (lock) {
            array.addAll(collection);
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void remove(T object) {
        synchronized (lock) {
            array.remove(object);
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        synchronized (lock) {
            array.clear();
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return array.get(position);
    }

}
