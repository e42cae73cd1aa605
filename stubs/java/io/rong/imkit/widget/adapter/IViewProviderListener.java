/*
 * Working replacement for the IM kit's IViewProviderListener, written from the app's calls: the
 * providers report clicks on a row's parts with a click type; the screen holding the list decides.
 */
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
