/*
 * Part of the IM SDK replacement, written from the app's calls (no published SDK has it): a voice
 * message whose clip was swapped for another one, such as a translated clip, kept with the kind of
 * swap. It is stored as a plain voice message (same tag), so a reload reads it back as one.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

@MessageTag(value = "IM:Voice", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class DynamicVoiceMessage extends VoiceMessage {
    private String kind;

    DynamicVoiceMessage(Uri uri, int duration, String kind) {
        setUri(uri);
        setDuration(duration);
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }
}
