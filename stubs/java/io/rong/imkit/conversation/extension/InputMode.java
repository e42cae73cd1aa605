/*
 * Working replacement for the IM kit's InputMode, written from the app's calls: what the input
 * panel shows: the text field (with the keyboard), the "hold to talk" button, the emoji board, or
 * a board of the app's own (Other).
 */
package io.rong.imkit.conversation.extension;

public enum InputMode {
    TextInput, VoiceInput, EmoticonMode, Other
}
