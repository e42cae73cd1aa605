/*
 * Stands in for FlowLayout's TagAdapter (com.zhy.view.flowlayout): a working replacement written
 * from the app's calls. Holds the tags' data; the app's subclass makes each tag's view (getView)
 * and restyles it in onSelected / unSelected. setSelectedList sets the tags checked when the
 * layout (re)builds its tags, and rebuilds an attached layout at once.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> preChecked = new HashSet<>();
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public TagAdapter(T[] datas) {
        this.datas = datas == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(datas));
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position becomes selected; view is the tag's view from getView. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at position stops being selected. */
    public void unSelected(int position, View view) {
    }

    public void setSelectedList(Set<Integer> set) {
        preChecked.clear();
        if (set != null) preChecked.addAll(set);
        if (onDataChanged != null) onDataChanged.run();
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    Set<Integer> getPreCheckedList() {
        return preChecked;
    }

    void setOnDataChanged(Runnable listener) {
        onDataChanged = listener;
    }
}
