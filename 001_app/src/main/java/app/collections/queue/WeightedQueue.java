/*
 * A binary min-heap kept in two parallel lists, one of elements and one of their weights. The
 * slots map takes each element to its index, so add can reweigh and remove can find an element
 * without a scan. Every move and swap updates slots, which keeps the three in step. Poll, remove
 * and clear never erase entries from the two given stores.
 */
package app.collections.queue;

import app.reflect.IntMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A priority queue that hands out the element of least weight first. An element is held at most
 * once: adding it again changes its weight. The two maps given at construction receive each
 * element's current weight.
 */
public class WeightedQueue {
    private final ArrayList heap;
    private final ArrayList weights;
    private final Map slots = new HashMap();
    private final IntMap weightStore;
    private final IntMap slotStore;

    public WeightedQueue(int capacity, IntMap weightStore, IntMap slotStore) {
        // A capacity below 1 is raised to 1. It only presizes the lists, which still grow.
        heap = new ArrayList(Math.max(capacity, 1));
        weights = new ArrayList(Math.max(capacity, 1));
        this.weightStore = weightStore;
        this.slotStore = slotStore;
    }

    /** Inserts the element, or moves it to the new weight if it is already queued. */
    public void add(Object element, double weight) {
        weightStore.put(element, weight);
        slotStore.put(element, weight);
        // A known element keeps its index and sifts up when it gets lighter, else down. E.g. with
        // weights 1, 3, 5, reweighing 5 to 0 swaps it above 1.
        Integer slot = (Integer) slots.get(element);
        if (slot == null) {
            heap.add(element);
            weights.add(Double.valueOf(weight));
            // A new element starts at the last index and sifts up toward the root.
            slots.put(element, Integer.valueOf(heap.size() - 1));
            siftUp(heap.size() - 1);
        } else {
            int i = slot.intValue();
            double old = weight(i);
            weights.set(i, Double.valueOf(weight));
            if (weight < old) {
                siftUp(i);
            } else {
                siftDown(i);
            }
        }
    }

    public void offer(Object element, double weight) {
        add(element, weight);
    }

    public void setWeight(Object element, double weight) {
        add(element, weight);
    }

    public boolean contains(Object element) {
        return slots.containsKey(element);
    }

    public void remove(Object element) {
        Integer slot = (Integer) slots.get(element);
        if (slot != null) {
            removeAt(slot.intValue());
        }
    }

    /** Removes and returns the element of least weight. */
    public Object poll() {
        // An empty queue throws NoSuchElementException rather than returning null.
        if (heap.isEmpty()) {
            throw new NoSuchElementException();
        }
        Object top = heap.get(0);
        removeAt(0);
        return top;
    }

    public double topWeight() {
        if (heap.isEmpty()) {
            throw new NoSuchElementException();
        }
        return weight(0);
    }

    public boolean isEmpty() {
        return heap.isEmpty();
    }

    public int size() {
        return heap.size();
    }

    public void clear() {
        heap.clear();
        weights.clear();
        slots.clear();
    }

    private double weight(int i) {
        return ((Double) weights.get(i)).doubleValue();
    }

    private void removeAt(int i) {
        int last = heap.size() - 1;
        // The slot is dropped before move overwrites index i, since afterwards heap.get(i) would
        // be the moved element.
        slots.remove(heap.get(i));
        if (i != last) {
            move(last, i);
        }
        heap.remove(last);
        weights.remove(last);
        // The last element now fills the hole and may be lighter than its new parent or heavier
        // than its children. Both sifts run, and at most one of them moves it.
        if (i != last) {
            siftDown(i);
            siftUp(i);
        }
    }

    private void move(int from, int to) {
        heap.set(to, heap.get(from));
        weights.set(to, weights.get(from));
        slots.put(heap.get(to), Integer.valueOf(to));
    }

    private void swap(int a, int b) {
        Object element = heap.get(a);
        Object weight = weights.get(a);
        move(b, a);
        heap.set(b, element);
        weights.set(b, weight);
        slots.put(element, Integer.valueOf(b));
    }

    private void siftUp(int i) {
        while (i > 0) {
            // The parent of index i is (i - 1) / 2, so e.g. indices 3 and 4 share parent 1.
            int parent = (i - 1) / 2;
            if (weight(parent) <= weight(i)) {
                return;
            }
            swap(i, parent);
            i = parent;
        }
    }

    private void siftDown(int i) {
        int n = heap.size();
        while (true) {
            int least = i;
            // The children of i sit at 2i + 1 and 2i + 2. The loop stops at a leaf or when neither
            // child is lighter.
            int left = 2 * i + 1;
            int right = left + 1;
            if (left < n && weight(left) < weight(least)) {
                least = left;
            }
            if (right < n && weight(right) < weight(least)) {
                least = right;
            }
            if (least == i) {
                return;
            }
            swap(i, least);
            i = least;
        }
    }
}
