/*
 * Set whose elements are the keys of a WeakHashMap with null values, so an element held nowhere
 * else can vanish after garbage collection. Size and iteration can therefore shrink without
 * remove. Membership uses the elements' equals and hashCode. Nothing here is synchronized, so
 * callers such as EventBus guard it with their own lock.
 */
package com.torvanex.android.weakset;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakSet<T> implements Set<T> {
    public WeakHashMap<T, String> map = new WeakHashMap<>();

    @Override
    public int size() {
        return this.map.size();
    }

    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return this.map.keySet().contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        return this.map.keySet().iterator();
    }

    @Override
    public Object[] toArray() {
        // The array is a snapshot, so callers can iterate it while the set changes.
        return this.map.keySet().toArray();
    }

    @Override
    public <T1> T1[] toArray(T1[] a) {
        return this.map.keySet().toArray(a);
    }

    @Override
    public boolean add(T o) {
        // Only the key matters; the null value is just a placeholder.
        this.map.put(o, null);
        return true;
    }

    @Override
    public boolean remove(Object o) {
        this.map.remove(o);
        return true;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return this.map.keySet().containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        for (T o : c) {
            this.map.put(o, null);
        }
        return true;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // Removals are collected first because removing from the map while iterating its key set
        // would throw ConcurrentModificationException.
        Set<T> removeSet = new HashSet<>();
        for (T k : this.map.keySet()) {
            if (!c.contains(k)) {
                removeSet.add(k);
            }
        }
        for (Object o : removeSet) {
            this.map.remove(o);
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        for (Object o : c) {
            this.map.remove(o);
        }
        return true;
    }

    @Override
    public void clear() {
        this.map.clear();
    }


}
