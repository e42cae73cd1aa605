/*
 * Working replacement for the IM SDK's mention data (io.rong.imlib.model.MentionedInfo), written
 * from the app's message classes, which pass it through setMentionedInfo/parseJsonToMentionInfo:
 * whom a group message mentions (everyone or a list of user ids) and the text of the mention.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    public enum MentionedType {
        NONE, ALL, PART
    }

    private MentionedType type;
    private List<String> mentionedUserIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> mentionedUserIdList, String mentionedContent) {
        this.type = type == null ? MentionedType.NONE : type;
        this.mentionedUserIdList = mentionedUserIdList == null ? new ArrayList<>() : mentionedUserIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }

    public void setMentionedContent(String mentionedContent) {
        this.mentionedContent = mentionedContent;
    }
}
