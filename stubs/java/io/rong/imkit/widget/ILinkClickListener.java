/*
 * Working replacement for the IM kit's ILinkClickListener, written from the app's calls: told of a
 * tapped link; true when it handled it.
 */
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
