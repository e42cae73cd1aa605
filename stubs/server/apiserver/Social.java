/*
 * The API server replacement's social endpoints beside the relations in Api: the friends lists
 * (close friends by friend level, following, followers), friend levels from the diamonds spent
 * between two users, say-hi (the host's default greeting sent through the IM as her, once a user;
 * in a group; automatically, at most AUTO_LIMIT users a round and one round an interval), the
 * say-hi and interest lists, lightning and mystic matching with the time-out ban, IM groups kept
 * in step with the IM replacement's groups, social accounts and their exchange, reports and the
 * post-call rating, the paid boost ("flow"), bans, and the small settings the main screen sends
 * (location, FCM token, beauty settings, the online sign-in), and the dev WebSocket service's
 * HTTP side (who is bound to a group). Endpoints that need a verified host say so.
 */
package apiserver;

import apiserver.Api.User;
import apiserver.ApiServer.ApiError;

import com.google.gson.JsonElement;
import com.jalrivio.lib.im.ry.message.CommenCMDMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

final class Social {
    /** Diamonds between two users per friend level; the level at which voice calls open. */
    static final long LEVEL_STEP = 100, AUDIO_LEVEL = 1;
    /** Automatic say-hi: users a round, seconds between rounds. */
    static final int AUTO_LIMIT = 20, AUTO_INTERVAL = 600;
    /** Seconds of matching ban after a mystic match timed out; diamonds a day of boost. */
    static final long MATCH_BAN = 300, FLOW_PRICE = 100;
    static final String[][] PLATFORMS = {{"1", "WhatsApp"}, {"2", "Instagram"}, {"3", "Facebook"}};
    static final String[] REPORT_REASONS = {"Spam or scam", "Nudity", "Harassment", "Fake profile", "Minor"};
    /** Post-call rating tags: the good ones for 4 and 5 stars, the others below. */
    static final String[] GOOD_TAGS = {"Friendly", "Fun", "Beautiful"}, BAD_TAGS = {"Rude", "Silent", "Bad connection"};

    /** An IM group: its owner, name, avatar, members and the shared audio ("listen together"). */
    static final class Group {
        final String id, owner;
        String name, avatar = "";
        final Set<String> members = new LinkedHashSet<>();
        String audioId = "";

        Group(String id, String owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }
    }

    private Social() {
    }

    static long friendValue(User a, User b) {
        return a.spentOn.getOrDefault(b.uid, 0L) + b.spentOn.getOrDefault(a.uid, 0L);
    }

    static int level(User a, User b) {
        return (int) Math.min(10, friendValue(a, b) / LEVEL_STEP);
    }

    /** The users of the other side that me may see, newest first. */
    static List<User> others(Api api, User me) {
        List<User> out = new ArrayList<>();
        for (User u : api.users.values()) {
            if (u != me && u.host != me.host && !me.blacks.contains(u.uid) && !u.blacks.contains(me.uid)) out.add(0, u);
        }
        return out;
    }

    private static Map<String, Object> friend(Api api, User u, User me) {
        return Api.map("sayHiStatus", me.greeted.contains(u.uid) ? 1 : 0, "uid", u.uid, "nickname", u.nickname,
                "avatar", u.avatar, "age", Api.age(u, api.server.now()), "level", level(u, me),
                "gender", Integer.parseInt("0" + u.gender.replaceAll("\\D", "")), "online", 1, "sayhi_bool", me.greeted.contains(u.uid));
    }

    private static Map<String, Object> card(Api api, User u, User me) {
        return Api.map("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "age", Api.age(u, api.server.now()),
                "gender", u.gender, "identify", u.host ? "1" : "0", "distance", "", "online", 1, "city", u.area, "type", "1",
                "signature", u.signature, "certification", u.host ? "1" : "0", "video", "");
    }

    private static Object friends(Api api, User me, long page, java.util.function.Predicate<User> keep) {
        List<Object> list = new ArrayList<>();
        for (User u : api.users.values()) if (u != me && keep.test(u)) list.add(friend(api, u, me));
        int from = (int) Math.min(list.size(), (Math.max(1, page) - 1) * 20);
        return Api.map("list", new ArrayList<>(list.subList(from, Math.min(list.size(), from + 20))));
    }

    /** Sends me's default greeting (a text one that passed review) to u through the IM; false if u was greeted. */
    static boolean sayHi(Api api, User me, User u) {
        if (u.blacks.contains(me.uid) || me.blacks.contains(u.uid)) throw new ApiError(2003, "blocked");
        if (!me.greeted.add(u.uid)) return false;
        String text = null;
        for (Map<String, Object> g : me.greetings) {
            boolean usable = Integer.valueOf(1).equals(g.get("Verify")) && Integer.valueOf(1).equals(g.get("Method"));
            if (usable && (text == null || Integer.valueOf(1).equals(g.get("State")))) text = (String) g.get("Text");
        }
        Message m = ImServer.sendMessage(me.uid, Conversation.ConversationType.PRIVATE, u.uid, TextMessage.obtain(text == null ? "Hi!" : text));
        return m.getSentStatus() == Message.SentStatus.SENT;
    }

    private static void verified(Api api, User u) {
        if (u.host && u.verification(api.server.now()) != 2) throw new ApiError(2058, "verify your account first");
    }

    private static Group group(Map<String, Group> groups, String id, User member) {
        Group g = groups.get(id);
        if (g == null || !g.members.contains(member.uid)) throw new ApiError(2003, "no such group");
        return g;
    }

    private static Map<String, Object> brief(User u) {
        return Api.map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar);
    }

    /** The social platforms with the account the user gave for each ("" when none). */
    static List<Object> platforms(User u) {
        List<Object> list = new ArrayList<>();
        for (String[] p : PLATFORMS) {
            list.add(Api.map("icon", "", "icon_temp", "", "method", p[0], "name", p[1],
                    "account", u.settings.getOrDefault("social_" + p[0], ""), "list", new ArrayList<>(), "hide", new ArrayList<>()));
        }
        return list;
    }

    static void register(Api api) {
        ApiServer s = api.server;
        // --- friends and levels
        s.route("GET", "/users/friends/mi", r -> friends(api, r.user, r.num("page"), u -> level(u, r.user) >= 1));
        s.route("GET", "/users/friends/following", r -> friends(api, r.user, r.num("page"), u -> r.user.follows.contains(u.uid)));
        s.route("GET", "/users/friends/followers", r -> friends(api, r.user, r.num("page"), u -> u.follows.contains(r.user.uid)));
        s.route("GET", "/users/friends/level", r -> {
            User o = api.user(r.p("uid"));
            int level = level(o, r.user);
            long value = friendValue(o, r.user);
            return Api.map("title", "Friend level", "level_text", "Lv." + level, "diff_upgrade_text",
                    (level + 1) * LEVEL_STEP - value + " to Lv." + (level + 1), "video_chat_text", "", "level", level,
                    "value", value, "upgrade_value", (level + 1) * LEVEL_STEP, "upgrade_text", "Lv." + (level + 1),
                    "audio_button", level >= AUDIO_LEVEL, "gift_text", "", "translate_num", Translation.left(api, r.user), "remind_bool", false,
                    "anti_fraud_alert", "", "porn_alert", "");
        });
        s.route("GET", "/users/anchor/friends/level", r -> {
            User o = api.user(r.p("uid"));
            return Api.map("diamond", String.valueOf(o.diamonds), "gold", "0", "diamond_bean", String.valueOf(o.diamonds),
                    "gold_bean", "0", "level", String.valueOf(level(o, r.user)));
        });
        s.route("GET", "/users/batch/friends/value", r -> {
            Map<String, Object> list = new HashMap<>(), list1 = new HashMap<>();
            for (String uid : r.p("uids").split(",")) {
                User o = api.users.get(uid.trim());
                if (o == null) continue;
                String[] remark = r.user.remarks.get(o.uid);
                list.put(o.uid, String.valueOf(level(o, r.user)));
                list1.put(o.uid, Api.map("level", String.valueOf(level(o, r.user)), "remark", remark == null ? "" : remark[0]));
            }
            return Api.map("list", list, "list1", list1);
        });
        s.route("POST", "/users/userinfo/custom", r -> {
            List<Object> out = new ArrayList<>();
            JsonElement uids = r.json.get("uids");
            if (uids != null && uids.isJsonArray()) {
                for (JsonElement uid : uids.getAsJsonArray()) {
                    User o = api.users.get(uid.getAsString());
                    if (o != null) out.add(api.brief(o));
                }
            }
            return Api.map("users", out);
        });

        // --- say-hi and the lists that lead to it
        s.route("POST", "/im/sayhi", r -> Api.map("ok", sayHi(api, r.user, api.user(r.p("uid")))));
        s.route("POST", "/im/group/sayhi", r -> {
            int n = 0;
            for (String uid : r.p("uid").split(",")) {
                User o = api.users.get(uid.trim());
                if (o != null && !o.blacks.contains(r.user.uid) && sayHi(api, r.user, o)) n++;
            }
            return Api.map("sayhi_count", n);
        });
        s.route("GET", "/im/auto/sayhi/state", r -> Api.map("ok",
                s.now() >= Long.parseLong(r.user.settings.getOrDefault("auto_sayhi", "0")) + AUTO_INTERVAL));
        s.route("POST", "/im/auto/sayhi", r -> {
            long last = Long.parseLong(r.user.settings.getOrDefault("auto_sayhi", "0"));
            if (s.now() < last + AUTO_INTERVAL) throw new ApiError(2003, "the next round opens in " + (last + AUTO_INTERVAL - s.now()) + " s");
            List<String> names = new ArrayList<>();
            for (User o : others(api, r.user)) {
                if (names.size() < AUTO_LIMIT && !r.user.greeted.contains(o.uid) && sayHi(api, r.user, o)) names.add(o.nickname);
            }
            r.user.settings.put("auto_sayhi", String.valueOf(s.now()));
            // the round's result, also as the IM command (CommenCMDMessage type "1") from "admin" that the app waits for;
            // today_end 1: no round opens again today
            Map<String, Object> result = Api.map("text", names, "limit_time", AUTO_INTERVAL,
                    "today_end", s.now() % 86400 + AUTO_INTERVAL >= 86400 ? 1 : 0);
            CommenCMDMessage cmd = new CommenCMDMessage();
            cmd.type = "1";
            cmd.customContent = Api.json(result);
            ImServer.sendMessage(Api.ADMIN, Conversation.ConversationType.PRIVATE, r.user.uid, cmd);
            return result;
        });
        s.route("GET", "/list/random", r -> {
            for (User o : others(api, r.user)) {
                if (!r.user.greeted.contains(o.uid)) return Api.map("res", card(api, o, r.user), "rec", true, "next_sec", 30);
            }
            return Api.map("res", null, "rec", false, "next_sec", 30);
        });
        s.route("GET", "/list/start", r -> {
            List<Object> res = new ArrayList<>();
            for (User o : others(api, r.user)) if (res.size() < 6 && !r.user.greeted.contains(o.uid)) res.add(card(api, o, r.user));
            return Api.map("res", res, "type", "1");
        });
        s.route("GET", "/list/interest", r -> {
            List<Object> res = new ArrayList<>();
            for (User o : others(api, r.user)) {
                if (res.size() >= 6 || r.user.greeted.contains(o.uid) || r.user.contacts.containsKey(o.uid)) continue;
                Map<String, Object> c = card(api, o, r.user);
                c.put("online", true); // RecommAnchorBean reads it as a Boolean
                res.add(c);
            }
            return Api.map("res", res);
        });
        s.route("GET", "/list/interested/user", r -> {
            List<Object> list = new ArrayList<>();
            for (User o : others(api, r.user)) if (o.follows.contains(r.user.uid)) list.add(api.detail(o, r.user));
            return Api.map("list", list);
        });

        // --- matching: lightning (a host waits for calls) and mystic (the server picks a user)
        s.route("GET", "/list/lightning_matching/conf", r -> Api.map("conf", Api.map("status_switch", "true",
                "sayhi_switch", "true", "matching_duration", 60, "count_down", 10, "start_text", "Start matching",
                "ability_text", "Verified hosts can match")));
        s.route("GET", "/list/lightning_matching/action", r -> {
            Map<String, String> st = r.user.settings;
            long left = Math.max(0, Long.parseLong(st.getOrDefault("match_ban", "0")) - s.now());
            if ("start".equals(r.p("action"))) {
                verified(api, r.user);
                if (left == 0) st.put("matching", "1");
            } else if ("stop".equals(r.p("action"))) {
                st.remove("matching");
            }
            return Api.map("start_forbidden_left", left, "status_is_matching", st.containsKey("matching"), "status_is_fcm", false);
        });
        s.route("GET", "/list/mystic_matching", r -> {
            if (!r.user.settings.containsKey("matching")) throw new ApiError(2003, "not matching");
            for (User o : others(api, r.user)) {
                if (!r.user.contacts.containsKey(o.uid) && o.diamonds >= Api.VIDEO_PRICE) return Api.map("uid", o.uid);
            }
            throw new ApiError(2003, "nobody to match now");
        });
        s.route("GET", "/list/mystic_matching/timeout", r -> {
            r.user.settings.remove("matching");
            if ("timeout".equals(r.p("action"))) r.user.settings.put("match_ban", String.valueOf(s.now() + MATCH_BAN));
            return Api.map("forbidden_timeout_text", "timeout".equals(r.p("action")) ? "No answer: matching pauses for "
                    + MATCH_BAN / 60 + " minutes" : "", "forbidden_stop_text", "Matching stopped");
        });

        // --- IM groups of a host and her users
        Map<String, Group> groups = new HashMap<>();
        s.route("POST", "/im/create/group", r -> {
            verified(api, r.user);
            Group g = new Group("g" + (groups.size() + 1), r.user.uid, r.user.nickname + "'s group");
            g.members.add(r.user.uid);
            g.members.addAll(r.user.contacts.keySet());
            groups.put(g.id, g);
            ImServer.joinGroup(g.id, g.members.toArray(new String[0]));
            return null;
        });
        s.route("GET", "/im/groups/info", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : r.p("group_ids").split(",")) {
                Group g = groups.get(id.trim());
                if (g != null) list.add(Api.map("group_avatar", g.avatar, "group_id", g.id, "group_name", g.name));
            }
            return Api.map("list", list);
        });
        s.route("GET", "/im/group/info", r -> {
            Group g = group(groups, r.p("group_id"), r.user);
            List<Object> members = new ArrayList<>();
            for (String uid : g.members) {
                Map<String, Object> m = brief(api.users.get(uid));
                m.put("type", uid.equals(g.owner) ? 2 : 1);
                members.add(m);
            }
            return Api.map("group_id", g.id, "group_name", g.name, "group_avatar", g.avatar, "audio_ok", !g.audioId.isEmpty(),
                    "audio_num", String.valueOf(g.audioId.isEmpty() ? 0 : g.members.size()), "agora_token", api.rtcToken(), "user", members);
        });
        s.route("POST", "/im/group/update", r -> {
            Group g = group(groups, r.p("group_id"), r.user);
            if (!g.owner.equals(r.user.uid)) throw new ApiError(2003, "only the owner edits the group");
            if (!r.p("group_name").isEmpty()) g.name = r.p("group_name");
            if (!r.p("group_avatar").isEmpty()) g.avatar = r.p("group_avatar");
            return null;
        });
        s.route("POST", "/im/group/add/user", r -> {
            Group g = group(groups, r.p("group_id"), r.user);
            List<Object> added = new ArrayList<>();
            for (String uid : r.p("uids").split(",")) {
                User o = api.users.get(uid.trim());
                if (o == null || o.blacks.contains(r.user.uid) || !g.members.add(o.uid)) continue;
                ImServer.joinGroup(g.id, o.uid);
                added.add(brief(o));
            }
            return Api.map("list", added);
        });
        s.route("POST", "/im/group/remove/user", r -> {
            Group g = group(groups, r.p("group_id"), r.user);
            if (!g.owner.equals(r.user.uid) && !r.user.uid.equals(r.p("uid"))) throw new ApiError(2003, "only the owner removes members");
            if (g.owner.equals(r.p("uid")) || !g.members.remove(r.p("uid"))) throw new ApiError(2003, "not a removable member");
            ImServer.quitGroup(g.id, r.p("uid"));
            return null;
        });
        s.route("POST", "/agora/group/audio/start", r -> {
            Group g = group(groups, r.p("group_id"), r.user);
            if (g.audioId.isEmpty()) g.audioId = g.id + "_" + s.now();
            return Api.map("agora_token", api.rtcToken(), "audio_id", g.audioId);
        });

        // --- social accounts: a host's own, a request for another's, and its answer
        s.route("GET", "/common/social/account", r -> {
            List<String> hide = new ArrayList<>();
            for (String[] p : PLATFORMS) {
                if (r.user.settings.getOrDefault("social_" + p[0], "").isEmpty()) hide.add(p[0]);
            }
            return Api.map("icon", "", "icon_temp", "", "method", "", "name", "", "account", "", "list", platforms(r.user), "hide", hide);
        });
        s.route("POST", "/users/platform/add", r -> {
            if (r.p("platform_account").isEmpty()) throw new ApiError(2003, "account required");
            r.user.settings.put("social_" + r.p("platform"), r.p("platform_account"));
            return null;
        });
        s.route("POST", "/users/social/account/apply", r -> {
            User o = api.user(r.p("to_uid"));
            o.settings.put("apply_" + r.user.uid, r.p("method"));
            // text is a refusal's reason (the app shows it as a level limit); empty: the request went out
            return Api.map("text", "");
        });
        s.route("POST", "/users/deal/social/account", r -> {
            String method = r.user.settings.remove("apply_" + api.user(r.p("to_uid")).uid);
            return Api.map("ok", method != null && "1".equals(r.p("type")));
        });

        // --- reports, post-call rating, message replies
        s.route("GET", "/common/reportConf", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < REPORT_REASONS.length; i++) list.add(Api.map("Id", i + 1, "Name", REPORT_REASONS[i],
                    "Nid", "r" + (i + 1), "Remark", "", "State", 1, "Value", String.valueOf(i + 1)));
            return Api.map("list", list);
        });
        Set<String> reports = new HashSet<>();
        s.route("POST", "/common/report", r -> {
            User o = api.user(r.p("uid"));
            int reason = (int) r.num("violation_id");
            if (reason < 1 || reason > REPORT_REASONS.length) throw new ApiError(2003, "choose a reason");
            if (reports.add(r.user.uid + ">" + o.uid + ":" + reason)) {
                api.notice(r.user, "Report received", "We received your report (" + REPORT_REASONS[reason - 1] + ") and will review it.");
            }
            return null;
        });
        s.route("GET", "/common/comment/conf", r -> {
            Map<String, Object> list = new HashMap<>();
            String[] keys = {"one", "two", "three", "fore", "five", "six"};
            for (int i = 0; i < keys.length; i++) list.put(keys[i], tags(i >= 3 ? GOOD_TAGS : BAD_TAGS, i >= 3 ? "g" : "b"));
            return Api.map("list", list);
        });
        s.route("GET", "/common/v2/comment/conf", r -> {
            List<Object> list = tags(BAD_TAGS, "b");
            list.addAll(tags(GOOD_TAGS, "g"));
            return Api.map("list", list);
        });
        Set<String> rated = new HashSet<>();
        ApiServer.Handler comment = r -> {
            Api.Call c = api.calls.get(r.p("video_id"));
            if (c == null || (c.caller != r.user && c.callee != r.user)) throw new ApiError(2003, "no such call");
            long star = r.p("star").isEmpty() ? 5 : r.num("star");
            if (star < 1 || star > 5) throw new ApiError(2003, "1 to 5 stars");
            if (!rated.add(c.id + ":" + r.user.uid)) throw new ApiError(2003, "already rated");
            User o = c.other(r.user);
            o.settings.merge("stars", String.valueOf(star), (a, b) -> String.valueOf(Long.parseLong(a) + Long.parseLong(b)));
            o.settings.merge("ratings", "1", (a, b) -> String.valueOf(Long.parseLong(a) + 1));
            return null;
        };
        s.route("POST", "/common/v2/comment", comment);
        s.route("POST", "/common/comment", comment);
        ApiServer.Handler reply = r -> {
            api.user(r.p("to_uid"));
            r.user.settings.merge("replies", "1", (a, b) -> String.valueOf(Long.parseLong(a) + 1));
            return null;
        };
        s.route("POST", "/common/reply", reply);
        s.route("POST", "/account/reply", reply);
        s.route("POST", "/im/scmsg", r -> {
            User o = api.user(r.p("uid"));
            if (!Api.reviewPasses(r.p("content"))) throw new ApiError(2003, "the message did not pass review");
            ImServer.sendMessage(r.user.uid, Conversation.ConversationType.PRIVATE, o.uid, TextMessage.obtain(r.p("content")));
            return null;
        });
        s.route("POST", "/task/flow_pool", r -> {
            r.user.settings.put("flow_pool", String.valueOf(s.now())); // the time of the last ping keeps her in the pool
            return null;
        });

        // --- boost ("flow"): a paying user buys days of exposure for a host
        s.route("GET", "/common/flow/click", r -> {
            User o = api.user(r.p("anchor_uid"));
            long until = Long.parseLong(o.settings.getOrDefault("flow_until", "0"));
            return Api.map("day", (int) Math.max(0, (until - s.now() + 86399) / 86400), "price", FLOW_PRICE, "nickname", o.nickname);
        });
        s.route("POST", "/common/flow/open", r -> {
            User o = api.user(r.p("anchor_uid"));
            long days = r.num("day");
            if (days < 1) throw new ApiError(2003, "at least one day");
            if (r.user.diamonds < days * FLOW_PRICE) throw new ApiError(2031, "insufficient balance");
            r.user.diamonds -= days * FLOW_PRICE;
            api.walletRecord(r.user, 2, "Boost for " + o.nickname, "-" + days * FLOW_PRICE + " diamonds");
            long until = Math.max(s.now(), Long.parseLong(o.settings.getOrDefault("flow_until", "0")));
            o.settings.put("flow_until", String.valueOf(until + days * 86400));
            return null;
        });

        // --- bans, limits and the main screen's settings
        s.route("GET", "/common/banUser", r -> {
            String remark = r.user.settings.get("ban_" + r.p("ban_type"));
            return Api.map("Remark", remark == null ? "" : remark, "IsBan", remark == null ? 0 : 1, "type", r.p("ban_type"));
        });
        s.route("GET", "/common/sayhi_im_limit", r -> Api.map("on", !r.user.greetings.isEmpty(), "limit", 1));
        s.route("GET", "/set/nes", r -> {
            r.user.settings.put("lat", r.p("lat"));
            r.user.settings.put("lon", r.p("lon"));
            return null;
        });
        s.route("POST", "/common/fcm_token", r -> {
            r.user.settings.put("fcm_token", r.p("token"));
            return null;
        });
        s.route("GET", "/common/face/setting", r -> Api.map("text", r.user.settings.get("face")));
        s.route("POST", "/common/face/setting", r -> {
            r.user.settings.put("face", r.p("text"));
            return null;
        });
        s.route("GET", "/anchor/official_list", r -> Api.map("list", List.of(Api.ADMIN)));
        s.route("GET", "/common/agoraLogUpload", r -> Api.map("role", r.user.host ? "2" : "1", "cupid_reply_timeout", 0, // whose RTC logs to upload: 1 users, 2 hosts, 3 all
                "audio_limit", 20, "official_list", List.of(Api.ADMIN), "create_group_button",
                r.user.host && r.user.verification(s.now()) == 2, "toast_url", "", "toast_content", "", "toast_method", 0,
                "toast_expire_time", 0));
        s.route("GET", "/common/standardTips", r -> Api.map("Content",
                "Keep calls friendly: no nudity, no contact details, no money requests."));
        s.route("GET", "/common/banner", r -> {
            String h5 = s.url() + "/h5/";
            return Api.map("list", List.of(Api.map("id", "1", "jump", "/invite/anchorinvite", "name", "Invite hosts",
                    "url", h5 + "invite.png"), Api.map("id", "2", "jump", "/greet/list", "name", "Greetings", "url", h5 + "greetings.png")));
        });
        s.route("GET", "/common/sign/in", r -> {
            r.user.settings.put("last_seen", String.valueOf(s.now()));
            return null;
        });
        // the dev WebSocket service's HTTP side (WSApiService), for when a setting points it here
        Map<String, Set<String>> wsGroups = new HashMap<>();
        s.openRoute("POST", "/api/register", r -> {
            if (r.p("systemId").isEmpty()) throw new ApiError(2003, "systemId required");
            return null;
        });
        s.openRoute("POST", "/api/bind_to_group", r -> {
            if (r.p("clientId").isEmpty()) throw new ApiError(2003, "clientId required");
            wsGroups.computeIfAbsent(r.p("groupName"), k -> new LinkedHashSet<>()).add(api.user(r.p("sendUserId")).uid);
            return null;
        });
        s.openRoute("POST", "/api/get_online_list", r -> {
            List<String> list = new ArrayList<>();
            Set<String> bound = wsGroups.getOrDefault(r.p("groupName").isEmpty() ? "yoomi" : r.p("groupName"), new HashSet<>());
            JsonElement uids = r.json.get("uids");
            if (uids != null && uids.isJsonArray()) for (JsonElement u : uids.getAsJsonArray()) if (bound.contains(u.getAsString())) list.add(u.getAsString());
            return Api.map("list", list, "count", list.size());
        });
        s.openRoute("GET", "/domain/domain.json", r -> Api.map("host", s.url()));
    }

    private static List<Object> tags(String[] titles, String prefix) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) list.add(Api.map("id", prefix + (i + 1), "title", titles[i], "name", titles[i]));
        return list;
    }
}
