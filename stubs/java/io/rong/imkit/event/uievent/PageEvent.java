/*
 * Working replacement for the IM kit's PageEvent, written from the app's calls: what a conversation's view model asks its
 * screen to do.
 */
package io.rong.imkit.event.uievent;

public interface PageEvent {
}
