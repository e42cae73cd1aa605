/*
 * Working replacement for the IM kit's ScrollToEndEvent, written from the app's calls: scroll the message list to its newest
 * message.
 */
package io.rong.imkit.event.uievent;

public class ScrollToEndEvent implements PageEvent {
}
