/*
 * Working replacement for the IM kit's MessageItemProviderConfig, written from the app's calls:
 * how the kit draws the row around a provider's content.
 */
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    /** The sender's portrait beside the content. */
    public boolean showPortrait = true;
    /** The content sits in the middle, with no portraits (tips and notices). */
    public boolean centerInHorizontal = false;
    /** The warning mark of a message whose send failed. */
    public boolean showWarning = true;
    /** The spinner of a message being sent. */
    public boolean showProgress = true;
    /** The bubble behind the content. */
    public boolean showContentBubble = true;
    /** "Read" under a sent private message the other side has read. */
    public boolean showReadState = false;
    /** The conversation list prefixes the summary with the sender's name in groups. */
    public boolean showSummaryWithName = true;
    /** The time above a message sent a while after the one before. */
    public boolean showSendTime = true;
}
