/*
 * Part of the working replacement for the IM SDK: one user's local message store (the SDK's
 * on-device database), kept in memory for the life of the process. It gives stored messages their
 * ids, keeps per-conversation settings (pinned, notification status, removed from the list), and
 * derives conversations and unread counts from the stored messages. Callers get copies.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Keeps one in-memory store per user id in a static map: of() creates a store on first use, and
 * clearAll() drops every store. Each store numbers the messages added to it from 1, keeps its own
 * copy made by copy(), and hands out copies. Conversations and unread counts are not kept: each
 * call rebuilds them by scanning the stored messages. Pinning, notification status and the hidden
 * flag live apart, in a map keyed by type and target id. add() clears the hidden flag, and
 * remove() sets it.
 */
final class LocalStore {
    private static final Map<String, LocalStore> STORES = new HashMap<>();

    static final class ConversationState {
        boolean top;
        boolean hidden;
        Conversation.ConversationNotificationStatus notificationStatus =
                Conversation.ConversationNotificationStatus.NOTIFY;
    }

    final String userId;
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, ConversationState> states = new HashMap<>();
    private int nextId = 1;

    private LocalStore(String userId) {
        this.userId = userId;
    }

    static synchronized LocalStore of(String userId) {
        LocalStore store = STORES.get(userId);
        if (store == null) {
            store = new LocalStore(userId);
            STORES.put(userId, store);
        }
        return store;
    }

    static synchronized void clearAll() {
        STORES.clear();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "|" + targetId;
    }

    private static boolean in(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId() != null && m.getTargetId().equals(targetId);
    }

    static Message copy(Message m) {
        Message c = new Message();
        c.setConversationType(m.getConversationType());
        c.setTargetId(m.getTargetId());
        c.setMessageId(m.getMessageId());
        c.setMessageDirection(m.getMessageDirection());
        c.setSenderUserId(m.getSenderUserId());
        c.setReceivedStatus(new Message.ReceivedStatus(m.getReceivedStatus() == null ? 0 : m.getReceivedStatus().getFlag()));
        c.setSentStatus(m.getSentStatus());
        c.setReceivedTime(m.getReceivedTime());
        c.setSentTime(m.getSentTime());
        c.setReadTime(m.getReadTime());
        c.setContent(m.getContent());
        c.setObjectName(m.getObjectName());
        c.setExtra(m.getExtra());
        c.setUId(m.getUId());
        c.setCanIncludeExpansion(m.isCanIncludeExpansion());
        c.setExpansion(m.getExpansion() == null ? null : new HashMap<>(m.getExpansion()));
        return c;
    }

    private static List<Message> copies(List<Message> list) {
        List<Message> out = new ArrayList<>(list.size());
        for (Message m : list) out.add(copy(m));
        return out;
    }

    synchronized ConversationState state(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        ConversationState state = states.get(key);
        if (state == null) {
            state = new ConversationState();
            states.put(key, state);
        }
        return state;
    }

    /** Stores a copy of the message under a new id, which is also set on the given message. */
    synchronized void add(Message message) {
        message.setMessageId(nextId++);
        messages.add(copy(message));
        state(message.getConversationType(), message.getTargetId()).hidden = false;
    }

    private Message find(int messageId) {
        for (Message m : messages) if (m.getMessageId() == messageId) return m;
        return null;
    }

    synchronized boolean contains(int messageId) {
        return find(messageId) != null;
    }

    synchronized Message get(int messageId) {
        Message m = find(messageId);
        return m == null ? null : copy(m);
    }

    synchronized Message findByUId(String uId) {
        if (uId == null) return null;
        for (Message m : messages) if (uId.equals(m.getUId())) return copy(m);
        return null;
    }

    /** Replaces the stored message of the same id by a copy of this one; false when none is stored. */
    synchronized boolean update(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == message.getMessageId()) {
                messages.set(i, copy(message));
                return true;
            }
        }
        return false;
    }

    synchronized boolean delete(int[] messageIds) {
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) ids.add(id);
        boolean any = false;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (ids.contains(messages.get(i).getMessageId())) {
                messages.remove(i);
                any = true;
            }
        }
        return any;
    }

    synchronized void deleteByUIds(Set<String> uIds) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (uIds.contains(messages.get(i).getUId())) messages.remove(i);
        }
    }

    synchronized void deleteConversationMessages(Conversation.ConversationType type, String targetId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (in(messages.get(i), type, targetId)) messages.remove(i);
        }
    }

    /** The conversation's messages, newest (by sent time, then id) first. */
    synchronized List<Message> history(Conversation.ConversationType type, String targetId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) if (in(m, type, targetId)) out.add(m);
        Collections.sort(out, (a, b) -> a.getSentTime() != b.getSentTime()
                ? Long.compare(b.getSentTime(), a.getSentTime()) : Integer.compare(b.getMessageId(), a.getMessageId()));
        return copies(out);
    }

    private static boolean isUnread(Message m) {
        return m.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead())
                && MessageCodec.isCounted(m.getObjectName());
    }

    synchronized int unread(Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (Message m : messages) if (in(m, type, targetId) && isUnread(m)) count++;
        return count;
    }

    /** Marks every received message of the conversation read; false when none was unread. */
    synchronized boolean clearUnread(Conversation.ConversationType type, String targetId) {
        boolean any = false;
        for (Message m : messages) {
            if (in(m, type, targetId) && isUnread(m)) {
                m.getReceivedStatus().setRead();
                any = true;
            }
        }
        return any;
    }

    /** The conversations of the given types that hold messages and were not removed: pinned first, then newest first. */
    synchronized List<Conversation> conversations(Set<Conversation.ConversationType> types) {
        Map<String, Conversation> byKey = new HashMap<>();
        for (Message m : messages) {
            if (types != null && !types.contains(m.getConversationType())) continue;
            String key = key(m.getConversationType(), m.getTargetId());
            ConversationState state = states.get(key);
            if (state != null && state.hidden) continue;
            Conversation c = byKey.get(key);
            if (c == null) {
                c = Conversation.obtain(m.getConversationType(), m.getTargetId(), null);
                byKey.put(key, c);
            }
            if (isUnread(m)) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            if (m.getSentTime() >= c.getSentTime()) fillLatest(c, m);
        }
        List<Conversation> out = new ArrayList<>(byKey.values());
        for (Conversation c : out) fillState(c);
        Collections.sort(out, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            return Long.compare(b.getSentTime(), a.getSentTime());
        });
        return out;
    }

    synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation c = Conversation.obtain(type, targetId, null);
        for (Message m : messages) {
            if (!in(m, type, targetId)) continue;
            if (isUnread(m)) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            if (m.getSentTime() >= c.getSentTime()) fillLatest(c, m);
        }
        fillState(c);
        return c;
    }

    private static void fillLatest(Conversation c, Message m) {
        c.setLatestMessage(m.getContent());
        c.setLatestMessageId(m.getMessageId());
        c.setObjectName(m.getObjectName());
        c.setSenderUserId(m.getSenderUserId());
        c.setSentStatus(m.getSentStatus());
        c.setReceivedStatus(m.getReceivedStatus());
        c.setSentTime(m.getSentTime());
        c.setReceivedTime(m.getReceivedTime());
    }

    private void fillState(Conversation c) {
        ConversationState state = states.get(key(c.getConversationType(), c.getTargetId()));
        if (state == null) return;
        c.setTop(state.top);
        c.setNotificationStatus(state.notificationStatus);
    }

    /** Takes the conversation off the list, until a new message arrives in it; its unread messages count as read. */
    synchronized void remove(Conversation.ConversationType type, String targetId) {
        clearUnread(type, targetId);
        state(type, targetId).hidden = true;
    }
}
