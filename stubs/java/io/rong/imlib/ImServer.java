/*
 * Working replacement for the IM SDK's cloud side, written from the app's jobs (GUIDE §7): the
 * in-process IM service. THIS CLASS IS THE ENTRY FOR THE API SERVER'S REPLACEMENT (stubs/server)
 * AND FOR TESTS:
 *  - issueToken(userId): the token that /im/reg hands out; RongIMClient.connect accepts only tokens
 *    issued here, and the token names the user it connects as;
 *  - sendMessage(fromUserId, type, targetId, content): sends a message AS that user (system notices,
 *    call invites, a test acting as the other party), exactly as a connected client's send;
 *  - setReceiver(userId, receiver): the messages sent to a user that a test plays go to that receiver;
 *    serve(userId, receiver) the same for a user that the API server plays (for example "admin",
 *    which gets translation requests and reports), kept by reset();
 *  - joinGroup/quitGroup: who receives a group's messages; setBlacklisted: a user refusing another's
 *    messages (send error 405); blockUser: a blocked account (send error 20106, connection refused);
 *    connectElsewhere(token): another device connects with a token of a user, and the client
 *    connected as that user is kicked (KICKED_OFFLINE_BY_OTHER_CLIENT), as the real service does;
 *  - reset(): forgets every token, message and setting but the API server's users (each test may
 *    start from a clean service).
 * Messages to a user who is not connected wait here and reach that user's listeners at the next
 * connect (as offline messages); the service keeps every user's history for the remote-history
 * calls. State lives in memory for the life of the process.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class ImServer {
    /** A message in a user's history on the service, seen from that user's side. */
    static final class Record {
        final Envelope envelope;
        final Conversation.ConversationType type;
        final String targetId;
        final Message.MessageDirection direction;

        Record(Envelope envelope, String targetId, Message.MessageDirection direction) {
            this.envelope = envelope;
            this.type = envelope.type;
            this.targetId = targetId;
            this.direction = direction;
        }
    }

    /** Takes the messages sent to a user that the API server's replacement plays. */
    public interface Receiver {
        void onMessage(Message message);
    }

    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Receiver> RECEIVERS = new HashMap<>();
    private static final Map<String, Receiver> SERVICES = new HashMap<>();
    private static final Set<String> BLOCKED = new HashSet<>();
    private static final Map<String, Set<String>> BLACKLISTS = new HashMap<>();
    private static final Map<String, Set<String>> GROUPS = new HashMap<>();
    private static final Map<String, List<Envelope>> INBOX = new HashMap<>();
    private static final Map<String, List<Record>> HISTORY = new HashMap<>();
    /** Per user, the [operatorId, uId] of recalls made while the user was not connected. */
    private static final Map<String, List<String[]>> RECALLS = new HashMap<>();
    private static long lastTime;

    private ImServer() {
    }

    /** Issues a new token that connects as userId. */
    public static synchronized String issueToken(String userId) {
        if (userId == null || userId.isEmpty()) throw new IllegalArgumentException("userId");
        String token = "imtk_" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userId);
        return token;
    }

    static synchronized String userOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** Hands every message sent to userId to the receiver (null: they wait for userId to connect). */
    public static synchronized void setReceiver(String userId, Receiver receiver) {
        if (receiver == null) RECEIVERS.remove(userId); else RECEIVERS.put(userId, receiver);
    }

    /** Hands every message sent to userId, a user the API server plays, to the receiver, past resets. */
    public static synchronized void serve(String userId, Receiver receiver) {
        SERVICES.put(userId, receiver);
    }

    public static synchronized void joinGroup(String groupId, String... userIds) {
        Set<String> members = GROUPS.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            GROUPS.put(groupId, members);
        }
        for (String id : userIds) members.add(id);
    }

    public static synchronized void quitGroup(String groupId, String... userIds) {
        Set<String> members = GROUPS.get(groupId);
        if (members == null) return;
        for (String id : userIds) members.remove(id);
    }

    /** userId refuses (or again accepts) the messages of otherUserId. */
    public static synchronized void setBlacklisted(String userId, String otherUserId, boolean refused) {
        Set<String> list = BLACKLISTS.get(userId);
        if (list == null) {
            list = new HashSet<>();
            BLACKLISTS.put(userId, list);
        }
        if (refused) list.add(otherUserId); else list.remove(otherUserId);
    }

    /** Blocks (or unblocks) an account: a connected client of it is signed off with CONN_USER_BLOCKED. */
    public static void blockUser(String userId, boolean blocked) {
        synchronized (ImServer.class) {
            if (blocked) BLOCKED.add(userId); else BLOCKED.remove(userId);
        }
        if (blocked) RongIMClient.getInstance().onUserBlocked(userId);
    }

    /** Another device connects with token: the client connected as the token's user is kicked off. */
    public static void connectElsewhere(String token) {
        String user = userOfToken(token);
        if (user == null || isBlocked(user)) throw new IllegalArgumentException("token refused");
        RongIMClient.getInstance().onKicked(user);
    }

    static synchronized boolean isBlocked(String userId) {
        return BLOCKED.contains(userId);
    }

    /** Forgets every token, message, group and setting, and the users' local stores. */
    public static void reset() {
        RongIMClient.getInstance().disconnectQuietly();
        synchronized (ImServer.class) {
            TOKENS.clear();
            RECEIVERS.clear();
            BLOCKED.clear();
            BLACKLISTS.clear();
            GROUPS.clear();
            INBOX.clear();
            HISTORY.clear();
            RECALLS.clear();
        }
        LocalStore.clearAll();
    }

    /**
     * Sends content as fromUserId to the conversation (type, targetId): a user id for a private or
     * system conversation, a group id for a group. Returns the message as the sender sees it, with
     * its unique id and time, SENT or FAILED.
     */
    public static Message sendMessage(String fromUserId, Conversation.ConversationType type, String targetId,
                                      MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(fromUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setUId(newUId());
        message.setSentTime(now());
        RongIMClient.ErrorCode error = deliver(envelope(message));
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        return message;
    }

    static String newUId() {
        return UUID.randomUUID().toString();
    }

    /** Message times, strictly increasing so that the order of messages is the order of sending. */
    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static Envelope envelope(Message message) {
        return new Envelope(message.getUId(), message.getSenderUserId(), message.getConversationType(),
                message.getTargetId(), MessageCodec.objectName(message.getContent()), message.getContent().encode(),
                message.getSentTime(), message.isCanIncludeExpansion(), message.getExpansion());
    }

    /** Hands the envelope to each receiver; returns the error that stops it, or null. */
    static RongIMClient.ErrorCode deliver(Envelope envelope) {
        List<String> receivers = new ArrayList<>();
        List<Receiver> served = new ArrayList<>();
        List<String> servedIds = new ArrayList<>();
        boolean toClient = false;
        synchronized (ImServer.class) {
            if (BLOCKED.contains(envelope.fromUserId)) return RongIMClient.ErrorCode.SENDER_BLOCKED;
            if (envelope.sharedTarget()) {
                Set<String> members = GROUPS.get(envelope.targetId);
                if (members != null) {
                    if (!members.contains(envelope.fromUserId)) return RongIMClient.ErrorCode.NOT_IN_GROUP;
                    for (String member : members) if (!member.equals(envelope.fromUserId)) receivers.add(member);
                }
            } else {
                Set<String> refused = BLACKLISTS.get(envelope.targetId);
                if (refused != null && refused.contains(envelope.fromUserId)) {
                    return RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST;
                }
                receivers.add(envelope.targetId);
            }
            history(envelope.fromUserId).add(new Record(envelope, envelope.targetId, Message.MessageDirection.SEND));
            String online = RongIMClient.getInstance().connectedUserId();
            for (String receiver : receivers) {
                history(receiver).add(new Record(envelope, envelope.targetFor(receiver), Message.MessageDirection.RECEIVE));
                if (receiver.equals(online)) {
                    toClient = true;
                } else if (RECEIVERS.containsKey(receiver) || SERVICES.containsKey(receiver)) {
                    served.add(RECEIVERS.containsKey(receiver) ? RECEIVERS.get(receiver) : SERVICES.get(receiver));
                    servedIds.add(receiver);
                } else {
                    inbox(receiver).add(envelope);
                }
            }
        }
        if (toClient) RongIMClient.getInstance().receive(envelope, 0, false);
        for (int i = 0; i < served.size(); i++) {
            Message message = RongIMClient.toReceived(envelope, servedIds.get(i));
            if (message != null) served.get(i).onMessage(message);
        }
        return null;
    }

    private static List<Record> history(String userId) {
        List<Record> list = HISTORY.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            HISTORY.put(userId, list);
        }
        return list;
    }

    private static List<Envelope> inbox(String userId) {
        List<Envelope> list = INBOX.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            INBOX.put(userId, list);
        }
        return list;
    }

    /** Takes the messages waiting for userId, oldest first. */
    static synchronized List<Envelope> takeInbox(String userId) {
        List<Envelope> list = INBOX.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    /** Takes the recalls made while userId was not connected, as [operatorId, uId] pairs. */
    static synchronized List<String[]> takeRecalls(String userId) {
        List<String[]> list = RECALLS.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * For the API server's study records: userId's private messages with targetId on the service,
     * oldest first, each {unique id, sender, object name, encoded content (JSON), sent time}.
     */
    public static synchronized List<String[]> transcript(String userId, String targetId) {
        List<String[]> out = new ArrayList<>();
        List<Record> all = HISTORY.get(userId);
        if (all == null) return out;
        for (Record r : all) {
            if (r.type != Conversation.ConversationType.PRIVATE || !r.targetId.equals(targetId)) continue;
            Envelope e = r.envelope;
            out.add(new String[]{e.uId, e.fromUserId, e.objectName,
                    new String(e.data, java.nio.charset.StandardCharsets.UTF_8), String.valueOf(e.sentTime)});
        }
        return out;
    }

    /** userId's history of a conversation on the service, newest first: up to count messages sent before beforeTime (0: the latest). */
    static synchronized List<Record> history(String userId, Conversation.ConversationType type, String targetId,
                                             long beforeTime, int count) {
        List<Record> out = new ArrayList<>();
        List<Record> all = HISTORY.get(userId);
        if (all == null) return out;
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            Record r = all.get(i);
            if (r.type != type || !r.targetId.equals(targetId)) continue;
            if (beforeTime > 0 && r.envelope.sentTime >= beforeTime) continue;
            out.add(r);
        }
        return out;
    }

    /** Drops messages from userId's history on the service: those with the given unique ids. */
    static synchronized void deleteHistory(String userId, Set<String> uIds) {
        List<Record> all = HISTORY.get(userId);
        if (all == null) return;
        for (int i = all.size() - 1; i >= 0; i--) {
            if (uIds.contains(all.get(i).envelope.uId)) all.remove(i);
        }
    }

    /** Drops a conversation's messages sent up to recordTime (0 or less: all of them) from userId's history. */
    static synchronized void cleanHistory(String userId, Conversation.ConversationType type, String targetId,
                                          long recordTime) {
        List<Record> all = HISTORY.get(userId);
        if (all == null) return;
        for (int i = all.size() - 1; i >= 0; i--) {
            Record r = all.get(i);
            if (r.type == type && r.targetId.equals(targetId)
                    && (recordTime <= 0 || r.envelope.sentTime <= recordTime)) {
                all.remove(i);
            }
        }
    }

    /**
     * Replaces a sent message by a recall notice everywhere on the service, and tells the receivers:
     * the connected client at once, the others at their next connect (a message still waiting in
     * an inbox arrives as the notice).
     */
    static void recall(String operatorId, String uId, String objectName, byte[] data) {
        boolean toClient = false;
        synchronized (ImServer.class) {
            for (Map.Entry<String, List<Record>> entry : HISTORY.entrySet()) {
                for (Record r : entry.getValue()) {
                    if (!uId.equals(r.envelope.uId)) continue;
                    r.envelope.objectName = objectName;
                    r.envelope.data = data;
                    if (r.direction != Message.MessageDirection.RECEIVE) continue;
                    if (entry.getKey().equals(RongIMClient.getInstance().connectedUserId())) {
                        toClient = true;
                    } else {
                        List<String[]> list = RECALLS.get(entry.getKey());
                        if (list == null) {
                            list = new ArrayList<>();
                            RECALLS.put(entry.getKey(), list);
                        }
                        list.add(new String[]{operatorId, uId});
                    }
                }
            }
        }
        if (toClient) RongIMClient.getInstance().recalled(operatorId, uId);
    }
}

