/*
 * Working replacement for the IM SDK's group info (io.rong.imlib.model.Group), written from the
 * app's calls: id, name and portrait of a group conversation.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private String id;
    private String name;
    private Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    @Override
    public String toString() {
        return "Group{id='" + id + "', name='" + name + "', portraitUri=" + portraitUri + '}';
    }
}
