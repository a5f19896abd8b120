/*
 * Gives WheelView a list's size and its items by index; an index outside the list returns an empty
 * string instead of throwing.
 */
package com.facebook.internal;

import java.util.List;

/**
 * Wheel adapter over a list.
 */
public class ListWheelAdapter<T> {
    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
