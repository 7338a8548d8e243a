package com.dalvinia.util;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A List implementation that treats the required range of integers as a sequence of numbers; i.e., each integer in
 * the range refers to itself.
 */
public class IntSequenceList extends AbstractList<Integer> implements RandomAccess {

    private final int _min;
    private final int _max;

    /**
     * The minimum and maximum range of integers is specified in the constructor.
     *
     * @param min the minimum integer in the (inclusive) range of integers that will be contained in the list.
     * @param max the maximum integer in the (inclusive) range of integers that will be contained in the list.
     */
    public IntSequenceList(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("min: " + min + ", max: " + max);
        }
        _min = min;
        _max = max;
    }

    /**
     * Returns true if obj is an Integer that is within the required range.
     */
    @Override
    public boolean contains(Object obj) {
        if (!(obj instanceof Integer)) {
            return false;
        }
        int v = (Integer) obj;
        return Utils.checkBoundries(_min, v, _max);
    }

    /**
     * Returns the integer at location index in the range defined in the constructor.
     *
     * @param index index of integer to return, starting at 0.
     * @return element at given position in list.
     */
    @Override
    public Integer get(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException();
        }
        int r = _min + index;
        if (r > _max) {
            throw new IndexOutOfBoundsException();
        }
        return r;
    }

    /**
     * Returns the number of elements in the range.
     *
     * @return the number of elements in this sequence.
     */
    @Override
    public int size() {
        return (_max - _min) + 1;
    }
}
