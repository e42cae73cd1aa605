/*
 * The API server replacement's endpoints and the state they work on (kept in memory): accounts
 * made by phone login with the SMS code the server sent, by Google login (the account id as the app
 * sends it) or a one-time SSO code, access tokens with their expiry and refresh time, profiles and
 * uploads, the users' diamond wallets and the
 * hosts' earnings in cents, calls, follows, blocks and remarks, the review of messages, greetings
 * and quick replies, payout accounts and withdrawals, tasks, invites and system notices. Every
 * answer is computed from that state and the request; the checks are the ones the app expects (a
 * token, the balance for a call, a message or a gift: 2031, the minimum, the balance and a bound
 * account for a withdrawal). Hosts are the accounts this app's login makes; the paying users are
 * made by addUser, and a run or test acts as one through tokenFor or call().
 * The IM side goes through the IM replacement's service (io.rong.imlib.ImServer): /im/reg issues
 * its tokens, call invites and answers are sent as the calling or answering user, and notices as
 * the "admin" user. Only the endpoints that the app's jobs call are here; another answers 404.
 */
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrivio.lib.im.ry.message.CustomCMDMessage;
import com.jalrivio.lib.im.ry.message.CustomSystemNoticeMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

public final class Api {
    /** Token lifetime and the time after which the app asks for a new one (seconds). */
    public static final long TOKEN_LIFE = 7 * 24 * 3600, REFRESH_AFTER = 24 * 3600;
    static final long CODE_LIFE = 300;
    /** How long a verification stays in review (seconds). */
    public static final long REVIEW_TIME = 3600;
    static final String ADMIN = "admin";
    /** Prices in diamonds: a chat message, a call minute; a host earns half of it, in cents. */
    public static final long IM_PRICE = 10, VIDEO_PRICE = 60;
    /** Withdrawal minimums in cents: the first one, and the later ones. */
    public static final long FIRST_MIN = 100, MIN = 1000;
    /** The share of an invited host's income that the inviter earns, in percent. */
    public static final long INVITE_SHARE = 10;

    public static final class User {
        public final String uid;
        public String phone = "", google = "", gender = "0", nickname = "", avatar = "", signature = "", area = "";
        /** The voice introduction as the profile keeps it: "uri|seconds". */
        public String audio = "";
        public long birthday;
        public List<Map<String, Object>> tags = new ArrayList<>();
        public long diamonds;
        /** A host's earnings not yet withdrawn, in cents. */
        public long balanceCents;
        public String inviteCode, invitedBy = "";
        public long created;
        final Map<String, Map<String, String>> payout = new HashMap<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<Map<String, Object>> notices = new ArrayList<>();
        final Map<String, String> receivedTasks = new HashMap<>();
        final Set<String> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>();
        final Map<String, String[]> remarks = new HashMap<>();
        /** Accounts made by this app's login are hosts; the others are the paying users. */
        public boolean host;
        /** The users this one had a call or a paid message with, and when (server seconds). */
        final Map<String, Long> contacts = new LinkedHashMap<>();
        int callsReceived, callsAccepted;
        int distance = 1;
        final List<Map<String, Object>> greetings = new ArrayList<>();
        List<String> replies = new ArrayList<>();
        int nextGreeting = 1;
        /** Host verification: 0 not started, 1 filling in the steps, 2 verified, 3 in review, 4 refused. */
        public int verification;
        String verificationRemark = "";
        long reviewFrom;
        boolean passLivePerson;
        /** The verification steps' draft, as the app last sent it (AuthenCommitBean's fields). */
        com.google.gson.JsonObject draft = new com.google.gson.JsonObject();
        /** Diamonds this (paying) user spent on each other user; the pair's friend level follows it. */
        final Map<String, Long> spentOn = new HashMap<>();
        /** Wallet records of the paying side: {type (1 recharge, 2 spending), title, content, create_time}. */
        final List<Map<String, Object>> walletRecords = new ArrayList<>();
        /** A host's income entries: {time (server seconds), cents, kind (consume type, or "invite", "task"), from}. */
        final List<Object[]> income = new ArrayList<>();
        /** Users this one greeted (say-hi). */
        final Set<String> greeted = new LinkedHashSet<>();
        public final Map<String, String> settings = new HashMap<>();
        int freeCards;
        /** Machine translations used on translationDay (server days); see Translation. */
        long translationDay;
        int translationsUsed;

        User(String uid) {
            this.uid = uid;
        }

        /** The verification status; a submission in review is decided once REVIEW_TIME has passed. */
        int verification(long now) {
            if (verification == 3 && now >= reviewFrom + REVIEW_TIME) {
                verification = passLivePerson ? 2 : 4;
                verificationRemark = passLivePerson ? "" : "The liveness check was not passed";
            }
            return host ? verification : 2;
        }
    }

    static final class Token {
        final String uid;
        final long expire;

        Token(String uid, long expire) {
            this.uid = uid;
            this.expire = expire;
        }
    }

    final ApiServer server;
    final Random random = new Random();
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    /** phone -> {code, expiry}; and every SMS the server sent, for the one who holds the phone. */
    private final Map<String, String[]> codes = new HashMap<>();
    final Map<String, Call> calls = new HashMap<>();
    /** One-time sign-in codes (the app's lisa-anchor://sso/login?code= link) -> uid. */
    private final Map<String, String> ssoCodes = new HashMap<>();
    /** Uploaded files, served back under /media/. */
    final Map<String, byte[]> media = new HashMap<>();
    public final List<String> smsOutbox = new java.util.concurrent.CopyOnWriteArrayList<>(); // read by tests while requests add to it
    /** The service notice that /file/ozo.json gives main's start: switch ("1" shown), title, content, URL (blank: a dialog). */
    public final String[] serviceNotice = {"0", "", "", ""};
    /** The latest published release that /common/v offers: version code, name, notes, APK URL, download type ("2" forced). */
    public final String[] release = {"1", "1.0.0", "", "", "0"};
    private int nextUid = 100001;
    /** Takes the messages sent to "admin" on the IM. */
    final ImServer.Receiver admin = m -> Translation.receive(this, m);

    Api(ApiServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- state

    public synchronized User addUser(String nickname, String gender, long diamonds) {
        User u = new User(String.valueOf(nextUid++));
        u.nickname = nickname;
        u.gender = gender;
        u.diamonds = diamonds;
        u.created = server.now();
        u.inviteCode = Long.toString(Long.parseLong(u.uid) * 7 + 13, 36).toUpperCase(Locale.ROOT);
        users.put(u.uid, u);
        return u;
    }

    /** The code of the last SMS sent to a phone ("60+123..."), or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** A one-time code that signs the user in through /users/sso/token. */
    public synchronized String ssoCode(User u) {
        String code = UUID.randomUUID().toString();
        ssoCodes.put(code, u.uid);
        return code;
    }

    /** A token for a user made by addUser: a run or a test acting as that user. */
    public synchronized String tokenFor(User u) {
        return (String) issueToken(u).get("access_token");
    }

    synchronized User userOfToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.expire <= server.now()) return null;
        return users.get(t.uid);
    }

    private Map<String, Object> issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        long now = server.now();
        tokens.put(token, new Token(u.uid, now + TOKEN_LIFE));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("access_token", token);
        m.put("access_expire", now + TOKEN_LIFE);
        m.put("refresh_after", now + REFRESH_AFTER);
        return m;
    }

    User user(String uid) {
        User u = users.get(uid);
        if (u == null) throw new ApiError(2003, "no such user");
        return u;
    }

    static String age(User u, long now) {
        return u.birthday == 0 ? "" : String.valueOf((now - u.birthday / 1000) / (365L * 24 * 3600));
    }

    private Map<String, Object> account(User u) {
        Map<String, Object> m = brief(u);
        m.put("im_user", u.uid);
        m.put("im_pwd", "");
        m.put("im_token", "");
        m.put("profile", "");
        m.put("blur", 0);
        m.put("verification", u.verification(server.now()));
        for (String k : new String[]{"msg_remind", "call_remind", "online_remind", "other_remind"}) m.put(k, 1);
        return m;
    }

    Map<String, Object> brief(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("avatar", u.avatar);
        m.put("nickname", u.nickname);
        m.put("gender", u.gender);
        m.put("birthday", u.birthday);
        m.put("age", age(u, server.now()));
        m.put("signature", u.signature);
        m.put("tags", u.tags);
        m.put("photos", new ArrayList<>());
        m.put("constellation", "");
        m.put("remark", "");
        m.put("video", "");
        m.put("audio", u.audio);
        m.put("area", u.area);
        m.put("online", "1");
        m.put("verification", String.valueOf(u.verification(server.now())));
        m.put("virification", m.get("verification"));
        m.put("anchor_invite_code", u.inviteCode);
        m.put("agent_invite_code", "");
        return m;
    }

    /** Sends a system notice to the user as "admin" through the IM, and keeps it for /users/get/notice. */
    public synchronized void notice(User u, String title, String content) {
        long now = server.now();
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", String.valueOf(u.notices.size() + 1));
        n.put("status", 0);
        n.put("title", title);
        n.put("content", content);
        n.put("notice_type", "1");
        n.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now * 1000)));
        n.put("timestamp", now);
        n.put("to_uid", u.uid);
        n.put("msg_uid", UUID.randomUUID().toString());
        n.put("type", "1");
        n.put("unique", n.get("msg_uid"));
        u.notices.add(0, n);
        CustomSystemNoticeMessage msg = new CustomSystemNoticeMessage();
        msg.title = title;
        msg.content = content;
        msg.id = (String) n.get("id");
        msg.notice_type = "1";
        msg.time = (String) n.get("time");
        msg.to_uid = u.uid;
        msg.timestamp = now;
        msg.msg_uid = (String) n.get("msg_uid");
        msg.type = "1";
        msg.unique = msg.msg_uid;
        ImServer.sendMessage(ADMIN, Conversation.ConversationType.PRIVATE, u.uid, msg);
    }

    /** A host earns cents from a payer (null: the platform); the inviter earns INVITE_SHARE percent of it on top. */
    void earn(User host, User from, long cents, String kind) {
        host.balanceCents += cents;
        host.income.add(new Object[]{server.now(), cents, kind, from == null ? "" : from.uid});
        User inviter = users.get(host.invitedBy);
        if (inviter != null && !"invite".equals(kind) && cents * INVITE_SHARE / 100 > 0) {
            earn(inviter, host, cents * INVITE_SHARE / 100, "invite");
        }
    }

    void walletRecord(User u, int type, String title, String content) {
        u.walletRecords.add(0, map("type", type, "title", title, "content", content,
                "create_time", date(server.now(), "yyyy-MM-dd HH:mm:ss")));
    }

    static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String money(long cents) {
        return String.valueOf(cents);
    }

    // ---------------------------------------------------------------- endpoints

    void register() {
        ApiServer s = server;
        // --- login and session
        s.openRoute("GET", "/common/sms/loginsend", r -> {
            String phone = r.p("mobile_prefix") + "+" + r.p("mobile");
            if (r.p("mobile").isEmpty()) throw new ApiError(2003, "mobile required");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(phone, new String[]{code, String.valueOf(server.now() + CODE_LIFE)});
            String via = "1".equals(r.p("method")) ? "WhatsApp" : "SMS";
            smsOutbox.add(phone + " " + code);
            System.out.println("[api-server] " + via + " to " + phone + ": code " + code);
            return map("method", r.p("method").isEmpty() ? "0" : r.p("method"));
        });
        s.openRoute("POST", "/common/sms/loginverify", r ->
                map("ok", codeValid(r.p("mobile_prefix") + "+" + r.p("mobile"), r.p("code"))));
        s.openRoute("POST", "/users/login", this::login);
        s.openRoute("POST", "/users/sso/token", r -> {
            String uid = ssoCodes.remove(r.p("code"));
            if (uid == null) throw new ApiError(2003, "invalid code");
            Map<String, Object> m = account(user(uid));
            m.putAll(issueToken(user(uid)));
            m.put("im_token", ImServer.issueToken(uid));
            return m;
        });
        s.route("POST", "/common/upload/media", r -> {
            if (r.files.isEmpty()) throw new ApiError(2003, "no file");
            Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
            String name = UUID.randomUUID().toString().replace("-", "") + f.getKey().replaceAll("^[^.]*", "");
            media.put(name, f.getValue());
            String uri = server.url() + "/media/" + name;
            return map("uri", uri, "record", map("id", media.size(), "image", uri, "sort", "0", "status", 1));
        });
        s.route("GET", "/users/jwt", r -> issueToken(r.user));
        s.route("GET", "/im/reg", r -> {
            if (!r.p("nick").isEmpty()) r.user.nickname = r.p("nick");
            if (!r.p("avatar").isEmpty()) r.user.avatar = r.p("avatar");
            return map("token", ImServer.issueToken(r.user.uid));
        });
        s.openRoute("GET", "/users/tags", r -> map("tags", tagTable()));
        s.openRoute("GET", "/common/config", r -> config());
        s.openRoute("GET", "/common/v", r -> map("area", "", "platform", "2", "version", release[0], "version_name", release[1],
                "update_content", release[2], "md5", "", "apk_size", "0", "publish_time", "", "update_title", "",
                "apk_url", release[3], "download_type", release[4]));

        // --- profile
        s.route("GET", "/users/info", r -> account(r.user));
        s.route("POST", "/users/userinfo", r -> {
            editProfile(r.user, r);
            return null;
        });
        s.route("POST", "/users/profile", r -> {
            editProfile(r.user, r);
            return null;
        });
        s.route("GET", "/users/center", r -> map("user_detail", brief(r.user),
                "currency_brief", map("diamond", String.valueOf(r.user.diamonds)),
                "settings", map("bind1", "", "bind2", "", "blur", "0", "msg_remind", "1", "call_remind", "1",
                        "online_remind", "1", "other_remind", "1"),
                "pass_live_person", r.user.passLivePerson || !r.user.host, "audio_references", AUDIO_REFERENCES,
                "platform", Social.platforms(r.user),
                "ability", null));
        s.route("GET", "/users/get/notice", r -> {
            int page = (int) Math.max(1, r.num("page"));
            List<Map<String, Object>> all = r.user.notices;
            int from = Math.min(all.size(), (page - 1) * 20);
            return map("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20))));
        });
        s.route("GET", "/users/all/notice", r -> {
            for (Map<String, Object> n : r.user.notices) n.put("status", 1);
            return null;
        });

        // --- wallet of the paying side, and consumption
        s.route("GET", "/account/wallet", r -> {
            User u = r.p("uid").isEmpty() ? r.user : user(r.p("uid"));
            return map("diamond", String.valueOf(u.diamonds), "gold", "0", "diamond_bean", String.valueOf(u.diamonds),
                    "gold_bean", "0", "level", "0");
        });
        s.route("GET", "/account/checkCurrencySufficient", r -> {
            boolean isGift = "3".equals(r.p("consume_type")) && !r.p("gift_id").isEmpty() && !"-1".equals(r.p("gift_id"));
            long price = isGift ? (long) gift(r.p("gift_id"))[2] : price(r.p("consume_type"), 1);
            // video_limit: the friend level a video call needs, which the app compares with level (none here)
            // result 2: not enough (the call screens warn and end on it; the others read anything but 1 so); method "2": diamonds
            return map("result", r.user.diamonds >= price ? 1 : 2, "method", "2", "level", 0,
                    "video_limit", 0, "video_limit_text", "",
                    "im_limit", r.user.diamonds / IM_PRICE, "imLimitText", "");
        });
        s.route("POST", "/account/consume", r -> {
            // one request pays one minute (or one message, one gift): a call's "times" is its billing round, not a count
            long price = "3".equals(r.p("consume_type"))
                    ? (long) gift(r.p("gift_id").isEmpty() ? r.p("id") : r.p("gift_id"))[2] : price(r.p("consume_type"), 1);
            User earner = user(r.p("earn_uid"));
            if (earner == r.user) throw new ApiError(2003, "cannot pay oneself");
            if (r.user.diamonds < price) throw new ApiError(2031, "insufficient balance");
            r.user.diamonds -= price;
            Call call = "2".equals(r.p("consume_type")) ? calls.get(r.p("id")) : null;
            if (call != null) call.paid += price;
            earn(earner, r.user, price / 2, r.p("consume_type"));
            r.user.spentOn.merge(earner.uid, price, Long::sum);
            walletRecord(r.user, 2, "Paid " + earner.nickname, "-" + price + " diamonds");
            r.user.contacts.put(earner.uid, server.now());
            earner.contacts.put(r.user.uid, server.now());
            return map("video_sec", r.user.diamonds / VIDEO_PRICE * 60);
        });

        // --- a host's earnings and withdrawals (cents)
        s.route("GET", "/account/anchorWallet", r -> {
            boolean first = r.user.withdrawals.isEmpty();
            String[] phone = r.user.phone.split("\\+", 2);
            return map("balance", money(r.user.balanceCents), "phone_verify", r.user.phone.isEmpty() ? "0" : "1",
                    "phone", phone.length > 1 ? phone[1] : "", "phone_prefix", phone[0],
                    "first_min_dollar", money(FIRST_MIN), "min_dollar", money(MIN),
                    "first_withdraw_text", first ? "First withdrawal from $" + FIRST_MIN / 100 : "",
                    "region", r.user.area, "region_icon", "");
        });
        s.route("GET", "/account/withdrawRegion", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] c : REGIONS) list.add(map("isHeader", false, "icon", "", "initial", c[1].substring(0, 1),
                    "name", c[1], "sn", c[0]));
            return map("list", list);
        });
        s.route("GET", "/account/withdrawChannel", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] c : CHANNELS) {
                if (!r.p("sn").isEmpty() && !c[0].equals(r.p("sn"))) continue;
                list.add(map("id", c[0] + "-" + c[1], "ok", r.user.payout.containsKey(c[0] + "-" + c[1]) ? "1" : "0",
                        "payment_type", c[1], "text", c[2], "sn", c[0]));
            }
            return map("list", list);
        });
        s.route("POST", "/account/anchor/profile/add", r -> {
            String sn = r.p("sn").isEmpty() ? r.user.area : r.p("sn");
            String type = r.p("payment_type").isEmpty() ? "1" : r.p("payment_type");
            if (r.p("account_no").isEmpty()) throw new ApiError(2003, "account number required");
            r.user.payout.put(sn + "-" + type, new HashMap<>(r.params));
            return null;
        });
        s.route("GET", "/account/anchor/anchorProfile", r -> {
            Map<String, String> p = null;
            for (Map.Entry<String, Map<String, String>> e : r.user.payout.entrySet()) {
                if (r.p("payment_type").isEmpty() || e.getKey().endsWith("-" + r.p("payment_type"))) p = e.getValue();
            }
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"payment_type", "first_name", "middle_name", "last_name", "bank_code",
                    "account_no", "address", "email", "phone", "account_type", "document_id", "bank_branch",
                    "check_digit"}) m.put(k, p == null || p.get(k) == null ? "" : p.get(k));
            return m;
        });
        s.route("POST", "/account/anchor/withdraw", r -> withdraw(r.user, r.num("dollar"), r.p("channel_id")));
        s.route("GET", "/account/anchor/withdrawRecord", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> w : r.user.withdrawals) {
                // the app asks by month as yyyyMM (DateUtils.dateFormatYYYYMM)
                if (r.p("date").isEmpty() || String.valueOf(w.get("date")).replace("-", "").startsWith(r.p("date"))) list.add(w);
            }
            return map("list", list);
        });

        // --- tasks
        s.route("GET", "/task/type/list", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] t : TASK_TYPES) list.add(map("type", t[0], "type_name", t[1]));
            return map("list", list);
        });
        s.route("GET", "/task/all", r -> tasks(r.user, r.p("type")));
        s.route("POST", "/task/receive", r -> {
            String[] task = task(r.p("task_id"));
            if (!done(r.user, task)) throw new ApiError(2003, "task not completed");
            if (r.user.receivedTasks.containsKey(task[0])) throw new ApiError(2003, "reward already received");
            r.user.receivedTasks.put(task[0], String.valueOf(server.now()));
            earn(r.user, null, Long.parseLong(task[5]), "task");
            return null;
        });
        s.route("GET", "/task/center/text", r -> {
            int open = 0;
            for (String[] t : TASKS) if (done(r.user, t) && !r.user.receivedTasks.containsKey(t[0])) open++;
            return map("text", open + " rewards to receive", "button_text", "Go", "ok", open > 0);
        });

        // --- invites
        s.route("GET", "/anchor/invite_code", r -> map("invite_code", r.user.inviteCode,
                "award_content", List.of("You earn 10% of the income of each host you invite")));
        s.route("GET", "/anchor/invite_member", r -> {
            List<Object> list = new ArrayList<>();
            long dayStart = server.now() / 86400 * 86400;
            int today = 0;
            for (User u : users.values()) {
                if (!r.user.uid.equals(u.invitedBy)) continue;
                if (u.created >= dayStart) today++;
                list.add(map("avatar", u.avatar, "nickname", u.nickname, "create_time", date(u.created, "yyyy-MM-dd"))); // shown as given
            }
            return map("today", String.valueOf(today), "total", String.valueOf(list.size()), "anchors", list);
        });
        s.route("GET", "/users/settings/invite_code/verify", r -> {
            String code = r.p("invite_code").isEmpty() ? r.p("code") : r.p("invite_code");
            for (User u : users.values()) {
                if (u.inviteCode.equalsIgnoreCase(code) && u != r.user) {
                    if (r.user.invitedBy.isEmpty()) r.user.invitedBy = u.uid;
                    return map("invite_code", u.inviteCode, "agent_id", "", "anchor_uid", u.uid);
                }
            }
            throw new ApiError(2003, "invalid invite code");
        });

        // --- other users, relations
        s.route("GET", "/list/l", r -> list(r.user, r.num("page")));
        s.route("GET", "/list/r/v2", r -> list(r.user, r.num("page")));
        s.route("GET", "/list/n", r -> list(r.user, r.num("page")));
        s.route("GET", "/users/detail", r -> detail(user(r.p("uid")), r.user));
        s.route("POST", "/users/follow", r -> {
            User u = user(r.p("uid"));
            if ("1".equals(r.p("follow_type"))) r.user.follows.add(u.uid); else r.user.follows.remove(u.uid);
            return null;
        });
        s.route("POST", "/users/settings/black_list", r -> {
            User u = user(r.p("black_uid"));
            boolean block = "1".equals(r.p("action"));
            if (block) r.user.blacks.add(u.uid); else r.user.blacks.remove(u.uid);
            ImServer.setBlacklisted(r.user.uid, u.uid, block);
            return null;
        });
        s.route("GET", "/users/settings/black_list", r -> {
            List<Object> list = new ArrayList<>();
            for (String uid : r.user.blacks) {
                User u = users.get(uid);
                list.add(map("uid", uid, "avatar", u.avatar, "nickname", u.nickname, "gende", detail(u, r.user).get("gender")));
            }
            return map("black_list", list);
        });
        s.route("GET", "/users/settings/black_user", r -> {
            User u = user(r.p("black_uid"));
            return map("black_type", r.user.blacks.contains(u.uid) ? "1" : u.blacks.contains(r.user.uid) ? "2" : "0");
        });
        s.route("GET", "/users/get/remark", r -> {
            String[] m = r.user.remarks.get(user(r.p("to_uid")).uid);
            return map("remark", m == null ? "" : m[0], "memo", m == null ? "" : m[1], "ai_remark", map("male", List.of(), "female", List.of()), "ok", m != null);
        });
        s.route("POST", "/users/set/remark", r -> {
            r.user.remarks.put(user(r.p("to_uid")).uid, new String[]{r.p("remark"), r.p("memo")});
            return null;
        });
        s.route("POST", "/common/review", r -> {
            User to = user(r.p("to_uid"));
            // contact details (a phone number) and messages between blocked users do not pass
            return map("block", !reviewPasses(r.p("text")) || to.blacks.contains(r.user.uid) || r.user.blacks.contains(to.uid));
        });

        // --- greetings (method 1 text, 2 voice: its text is the uploaded file), quick replies
        s.route("GET", "/common/sayhiWords/list", r -> map("list", r.user.greetings));
        s.route("POST", "/common/sayhiWords/add", r -> {
            boolean voice = "2".equals(r.p("method"));
            if (r.p("text").isEmpty()) throw new ApiError(2003, "empty greeting");
            String now = String.valueOf(server.now());
            r.user.greetings.add(map("Uid", r.user.uid, "CreateTime", now, "UpdateTime", now, "Duration", r.p("duration"),
                    "Id", String.valueOf(r.user.nextGreeting++), "Text", voice ? "" : r.p("text"), "voice", voice ? r.p("text") : "",
                    "Verify", voice || reviewPasses(r.p("text")) ? 1 : 2, "Method", voice ? 2 : 1,
                    "State", r.user.greetings.isEmpty() ? 1 : 0));
            return null;
        });
        s.route("POST", "/common/sayhiWords/default", r -> {
            greeting(r.user, r.p("id"));
            for (Map<String, Object> g : r.user.greetings) g.put("State", g.get("Id").equals(r.p("id")) ? 1 : 0);
            return null;
        });
        s.route("POST", "/common/sayhiWords/del", r -> {
            r.user.greetings.remove(greeting(r.user, r.p("id")));
            return null;
        });
        s.route("GET", "/im/reply/l", r -> map("list", r.user.replies, "recommend", List.of("Hi!", "Nice to meet you")));
        s.route("POST", "/im/reply/s", r -> {
            List<String> list = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.p("list")).getAsJsonArray()) list.add(e.getAsString());
            for (String text : list) if (!reviewPasses(text)) return map("ok", false, "dataList", r.user.replies);
            r.user.replies = list;
            return map("ok", true, "dataList", list);
        });

        // --- phone binding of a logged-in user
        s.route("GET", "/common/sms/send", r -> {
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put("bind:" + r.user.uid, new String[]{code, String.valueOf(server.now() + CODE_LIFE), r.p("mobile")});
            smsOutbox.add(r.p("mobile") + " " + code);
            System.out.println("[api-server] SMS to " + r.p("mobile") + ": code " + code);
            return null;
        });
        s.route("POST", "/common/sms/verify", r -> {
            String[] c = codes.get("bind:" + r.user.uid);
            boolean ok = codeValid("bind:" + r.user.uid, r.p("code"));
            // the app sends prefix and number joined; the phone verified again keeps its "prefix+number" form
            if (ok && !r.user.phone.replace("+", "").equals(c[2])) r.user.phone = c[2];
            return map("ok", ok);
        });

        // --- calls
        s.route("GET", "/agora/token", r -> map("agora_token", rtcToken()));
        s.route("POST", "/agora/videoCall", r -> call(r.user, user(r.p("to_uid")), r.p("method")));
        s.route("POST", "/agora/videoCallV2", r -> call(r.user, user(r.p("to_uid")), r.p("method")));
        Handler answer = r -> {
            Call c = callOf(r);
            boolean accept = "1".equals(r.p("conn_type"));
            // the call screen sends its accept again once connected: it is answered as the first one was
            if (accept && c.callee == r.user && ("accepted".equals(c.state) || "talking".equals(c.state))) return callBean(c, r.user);
            if (c.callee != r.user || !"calling".equals(c.state)) throw new ApiError(2003, "the call is no longer ringing");
            c.state = accept ? "accepted" : "refused";
            if (accept) r.user.callsAccepted++;
            cmd(r.user, c.caller, c, accept ? "1" : "2", r.p("method"));
            return callBean(c, r.user);
        };
        s.route("POST", "/agora/conn", answer);
        s.route("POST", "/agora/connV2", answer);
        s.route("POST", "/agora/start", r -> {
            Call c = callOf(r);
            if (c.started == 0) c.started = server.now();
            c.state = "talking";
            return null;
        });
        Handler end = r -> {
            Call c = callOf(r);
            if (c.ended == 0) c.ended = server.now();
            c.state = c.started == 0 ? "missed" : "ended";
            return null;
        };
        s.route("POST", "/agora/hangUp", end);
        s.route("POST", "/agora/timeout", end);
        s.route("POST", "/agora/hangUpLog", end);
        s.route("GET", "/agora/video/state", r -> map("ok", !callOf(r).state.equals("ended") && !callOf(r).state.equals("missed")));
        s.route("GET", "/account/videoEnd", r -> {
            Call c = callOf(r);
            long secs = c.started == 0 ? 0 : (c.ended == 0 ? server.now() : c.ended) - c.started;
            return map("nickname", c.other(r.user).nickname, "avatar", c.other(r.user).avatar,
                    "call_duration", String.valueOf(secs), "video_call_diamonds", String.valueOf(c.paid),
                    "video_call_golds", "0", "gift_diamonds", "0");
        });

        // --- start, main and mine screens
        s.openRoute("GET", "/common/phone_area_code", r -> {
            List<Object> list = new ArrayList<>();
            for (Object[] c : COUNTRIES) list.add(map("code", c[0], "flag", "", "locale", c[1], "name", c[2], "pinyin", c[2]));
            return map("codes", list);
        });
        s.openRoute("POST", "/common/phone_prefix", r -> {
            Object[] best = COUNTRIES[0];
            double bestD = Double.MAX_VALUE;
            for (Object[] c : COUNTRIES) {
                double d = Math.pow(Double.parseDouble("0" + r.p("lat")) - (double) c[3], 2)
                        + Math.pow(Double.parseDouble("0" + r.p("lng")) - (double) c[4], 2);
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            return map("area", "+" + best[0]);
        });
        s.openRoute("GET", "/common/google_audit/config", r -> {
            List<Object> buttons = List.of(map("button", "mobile", "enable", true, "exclude_version", new ArrayList<>()),
                    map("button", "google", "enable", true, "exclude_version", new ArrayList<>()));
            return map("audit_conf", false, "login_button", map("lisa_new", buttons, "yoomi", buttons));
        });
        s.openRoute("GET", "/file/ozo.json", r -> map("switch", Integer.parseInt(serviceNotice[0]), "title", serviceNotice[1],
                "content", serviceNotice[2], "url", serviceNotice[3]));
        s.openRoute("GET", "/common/loading", r -> map("list", new ArrayList<>(), "name", "", "content", "", "url", ""));
        // each gift's animation (a placeholder file: the app's player stand-in does not read it)
        for (Object[] g : GIFTS) media.put("gift_" + g[0] + ".svga", ("SVGA placeholder: " + g[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        s.route("GET", "/common/giftConf", r -> {
            List<Object> list = new ArrayList<>();
            for (Object[] g : GIFTS) list.add(map("id", g[0], "diamond", g[2], "icon", "", "dynamic", server.url() + "/media/gift_" + g[0] + ".svga", "name", g[1],
                    "state", 1, "text", ""));
            return map("list", list, "diamond", String.valueOf(r.user.diamonds));
        });
        s.route("GET", "/im/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Long> e : r.user.contacts.entrySet()) {
                list.add(map("uid", e.getKey(), "t", e.getValue(), "nickname", users.get(e.getKey()).nickname));
            }
            return map("list", list);
        });
        s.route("POST", "/im/list", r -> {
            // main's start reports the host's conversations (uid, the last message's time in ms): the users among them are her contacts
            for (JsonElement e : JsonParser.parseString(r.p("list")).getAsJsonArray()) {
                String uid = e.getAsJsonObject().get("uid").getAsString();
                if (users.containsKey(uid)) r.user.contacts.merge(uid, e.getAsJsonObject().get("t").getAsLong() / 1000, Math::max);
            }
            return null;
        });
        s.route("GET", "/account/anchor/data", r -> {
            String rate = r.user.callsReceived == 0 ? "0%" : r.user.callsAccepted * 100 / r.user.callsReceived + "%";
            return map("title", "Your calls", "content", r.user.callsAccepted + " of " + r.user.callsReceived + " calls answered",
                    "reply_rate", rate, "connect_rate", rate);
        });
        Verification.register(this);
        Money.register(this);
        Social.register(this);
        Studies.register(this);
        s.route("GET", "/common/settings/switch", r -> map("new_profile", r.user.host, "new_profile2", r.user.host, "anchor_list", false,
                "manage_award", false, "manage_list", false, "profile", false, "trainAnchor", false, "role", "anchor",
                "new_profile_permission", r.user.host ? "1" : "", "tng", !r.user.payout.isEmpty(), "new_profile_text", "", "train_anchor", false,
                "gcash", false, "tng_h5_url", "", "distance", r.user.distance, "bind_account", !r.user.payout.isEmpty(),
                "account_id", r.user.settings.getOrDefault("bound_account", "")));
        s.route("POST", "/common/settings/switch/distance", r -> {
            r.user.distance = (int) r.num("distance");
            return null;
        });
    }

    /** Texts a host may read aloud for her voice introduction. */
    static final List<String> AUDIO_REFERENCES = List.of("Hi, I love music and long talks. Call me!",
            "Hello! Tell me about your day, I am a good listener.");

    /** code, locale, name, latitude, longitude of the phone areas offered. */
    static final Object[][] COUNTRIES = {{60, "MY", "Malaysia", 4.2, 101.9}, {55, "BR", "Brazil", -14.2, -51.9},
            {91, "IN", "India", 20.6, 79.0}, {63, "PH", "Philippines", 12.9, 121.8}, {1, "US", "United States", 37.1, -95.7}};
    /** id, name, price in diamonds. */
    static final Object[][] GIFTS = {{1, "Rose", 10L}, {2, "Heart", 50L}, {3, "Crown", 300L}};

    private static Object[] gift(String id) {
        for (Object[] g : GIFTS) if (String.valueOf(g[0]).equals(id)) return g;
        throw new ApiError(2003, "no such gift");
    }

    /** A 1:1 call: caller, callee, channel; started and ended in server seconds (0: not yet). */
    static final class Call {
        final String id, channel;
        final User caller, callee;
        long started, ended, paid; // paid: the diamonds the call's consumes took
        String state = "calling";

        Call(String id, User caller, User callee) {
            this.id = id;
            this.channel = caller.uid + "_" + id; // the app reads the caller from the channel's name (BackSkipVideoActivity)
            this.caller = caller;
            this.callee = callee;
        }

        User payer() {
            return caller.host ? callee : caller;
        }

        User other(User u) {
            return u == caller ? callee : caller;
        }
    }

    /**
     * Starts a call from caller to callee, as /agora/videoCall does: the paying side must afford
     * a minute, and the invite reaches the callee through the IM as a message from the caller.
     */
    public synchronized Map<String, Object> call(User caller, User callee, String method) {
        if (caller == callee) throw new ApiError(2003, "cannot call oneself");
        if (callee.blacks.contains(caller.uid) || caller.blacks.contains(callee.uid)) throw new ApiError(2003, "blocked");
        Call c = new Call(String.valueOf(calls.size() + 1), caller, callee);
        if (c.payer().diamonds < VIDEO_PRICE) throw new ApiError(2031, "insufficient balance");
        calls.put(c.id, c);
        callee.callsReceived++;
        caller.contacts.put(callee.uid, server.now());
        callee.contacts.put(caller.uid, server.now());
        cmd(caller, callee, c, "0", method);
        return callBean(c, caller);
    }

    private void cmd(User from, User to, Call c, String connType, String method) {
        CustomCMDMessage msg = new CustomCMDMessage();
        msg.content = json(map("connType", connType, "agoraToken", rtcToken(), "channelName", c.channel, "id", c.id,
                "uid", from.uid, "nickname", from.nickname, "method", method, "avatar", from.avatar,
                "age", age(from, server.now()), "gender", from.gender));
        ImServer.sendMessage(from.uid, Conversation.ConversationType.PRIVATE, to.uid, msg);
    }

    static String json(Map<String, Object> m) {
        return ApiServer.GSON.toJson(m);
    }

    String rtcToken() {
        return "rtc_" + Long.toHexString(random.nextLong());
    }

    private Map<String, Object> callBean(Call c, User me) {
        User o = c.other(me);
        // video_sec: the first billed period in seconds (one minute); the call screens bill the next 2 s after it
        return map("id", c.id, "video_sec", 60, "status_to", 0,
                "videoEndSwitch", true, "nickname", o.nickname, "avatar", o.avatar,
                "gender", Integer.parseInt("0" + o.gender.replaceAll("\\D", "")), "age", age(o, server.now()),
                "channel_name", c.channel);
    }

    private Call callOf(Req r) {
        for (Call c : calls.values()) {
            if ((c.id.equals(r.p("id")) || c.channel.equals(r.p("channel_name"))) && (c.caller == r.user || c.callee == r.user)) return c;
        }
        throw new ApiError(2003, "no such call");
    }

    /** A user as the lists and the profile page show it, seen by me. */
    Map<String, Object> detail(User u, User me) {
        Map<String, Object> m = brief(u);
        m.put("gender", Integer.parseInt("0" + u.gender.replaceAll("\\D", "")));
        m.put("age", u.birthday == 0 ? 0 : Integer.parseInt(age(u, server.now())));
        m.put("online", 1);
        m.put("certification", u.host ? 1 : 0);
        m.put("identify", u.host ? 1 : 0);
        m.put("pic", u.avatar);
        m.put("interst", u.tags);
        m.put("is_follow", me.follows.contains(u.uid) ? "1" : "0");
        m.put("distance", "");
        m.put("diatance", "");
        m.put("ver_video", "");
        m.put("anchor_data", u.host);
        String[] remark = me.remarks.get(u.uid);
        m.put("remark", remark == null ? "" : remark[0]);
        return m;
    }

    /** The users a list shows me: the other side (paying users for a host), 20 a page, newest first. */
    private Map<String, Object> list(User me, long page) {
        List<User> all = new ArrayList<>(users.values());
        java.util.Collections.reverse(all);
        List<Object> res = new ArrayList<>();
        int skip = (int) (Math.max(1, page) - 1) * 20;
        for (User u : all) {
            if (u == me || u.host == me.host || me.blacks.contains(u.uid) || u.blacks.contains(me.uid)) continue;
            if (skip-- > 0) continue;
            if (res.size() < 20) res.add(detail(u, me));
        }
        return map("res", res);
    }

    static boolean reviewPasses(String text) {
        return text.replaceAll("\\D", "").length() < 7;
    }

    private static Map<String, Object> greeting(User u, String id) {
        for (Map<String, Object> g : u.greetings) if (g.get("Id").equals(id)) return g;
        throw new ApiError(2003, "no such greeting");
    }

    private boolean codeValid(String phone, String code) {
        String[] c = codes.get(phone);
        return c != null && c[0].equals(code) && Long.parseLong(c[1]) > server.now();
    }

    /**
     * Phone login (type 4, user "prefix+number" with the SMS code) and Google login (type 3, user the
     * Google account id, token its id token, taken as given: Google's sign-in is not rebuilt). A new
     * account first answers gender "0" (the app then asks for it); the login that names a gender
     * creates it. A login that gives an access token gives the IM token too, as /im/reg does.
     */
    private Object login(Req r) {
        boolean google = "3".equals(r.p("type"));
        if (!google && !"4".equals(r.p("type"))) throw new ApiError(2003, "login type not offered by this server");
        String phone = r.p("user");
        if (google ? phone.isEmpty() || r.p("token").isEmpty() : !codeValid(phone, r.p("code"))) {
            throw new ApiError(2003, google ? "Google account and id token required" : "wrong or expired code");
        }
        User u = null;
        for (User x : users.values()) if (phone.equals(google ? x.google : x.phone)) u = x;
        if (u == null) {
            String gender = r.p("gender");
            if (gender.isEmpty() || "0".equals(gender)) {
                Map<String, Object> m = account(new User(""));
                m.put("access_token", "");
                m.put("access_expire", 0);
                m.put("refresh_after", 0);
                return m;
            }
            u = addUser("", gender, 0);
            u.host = true;
            if (google) {
                u.google = phone;
            } else {
                u.phone = phone;
                u.area = phone.split("\\+")[0];
            }
            notice(u, "Welcome", "Your account is ready.");
        }
        editProfile(u, r);
        Map<String, Object> m = account(u);
        m.putAll(issueToken(u));
        m.put("im_token", ImServer.issueToken(u.uid));
        return m;
    }

    private void editProfile(User u, Req r) {
        if (!r.p("nickname").isEmpty()) u.nickname = r.p("nickname");
        if (!r.p("avatar").isEmpty()) u.avatar = r.p("avatar");
        if (!r.p("signature").isEmpty()) u.signature = r.p("signature");
        if (r.num("birthday") > 0) u.birthday = r.num("birthday");
        if (!r.p("audio").isEmpty()) u.audio = r.p("audio");
        JsonElement tags = r.json.get("tags");
        if (tags != null && tags.isJsonArray() && tags.getAsJsonArray().size() > 0) {
            u.tags = new ArrayList<>();
            for (JsonElement t : tags.getAsJsonArray()) {
                u.tags.add(map("id", t.getAsJsonObject().get("id").getAsInt(),
                        "title", t.getAsJsonObject().get("title").getAsString()));
            }
        }
    }

    private Object withdraw(User u, long cents, String channelId) {
        if (!u.payout.containsKey(channelId)) throw new ApiError(2003, "bind this channel first");
        long min = u.withdrawals.isEmpty() ? FIRST_MIN : MIN;
        if (cents < min) throw new ApiError(2003, "the minimum is " + min + " cents");
        if (cents > u.balanceCents) throw new ApiError(2003, "insufficient balance");
        u.balanceCents -= cents;
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(server.now() * 1000));
        u.withdrawals.add(0, map("dollar", money(cents), "remark", "pending", "date", date,
                "title", "Withdrawal to " + channelId));
        return null;
    }

    private static long price(String consumeType, long times) {
        return ("2".equals(consumeType) ? VIDEO_PRICE : IM_PRICE) * times;
    }

    static final String[][] REGIONS = {{"BR", "Brazil"}, {"IN", "India"}, {"MY", "Malaysia"}, {"PH", "Philippines"}};
    /** sn, payment_type (1 bank, 7 PIX, 8 PagBank, 9 Touch 'n Go, another: an account by name and number), text. */
    static final String[][] CHANNELS = {{"BR", "1", "Bank transfer"}, {"BR", "3", "Digital account"}, {"BR", "7", "PIX"},
            {"BR", "8", "PagBank"}, {"IN", "1", "Bank transfer"}, {"MY", "1", "Bank transfer"}, {"MY", "9", "Touch 'n Go"},
            {"PH", "1", "Bank transfer"}};
    static final String[][] TASK_TYPES = {{"1", "Newcomer"}, {"2", "Daily"}};
    /**
     * id, type, name, what is counted, how many, reward in cents, and the app's method (1 leads to say-hi, 3 a newcomer
     * task) and newcomer type (1 the profile, 4 the invites) that TaskFilterFragment acts on.
     */
    static final String[][] TASKS = {{"101", "1", "Complete your profile", "profile", "1", "100", "3", "1"},
            {"102", "1", "Invite a host", "invites", "1", "200", "3", "4"},
            {"201", "2", "Earn today", "balance", "500", "50", "1", ""}};

    private static String[] task(String id) {
        for (String[] t : TASKS) if (t[0].equals(id)) return t;
        throw new ApiError(2003, "no such task");
    }

    private long progress(User u, String[] task) {
        switch (task[3]) {
            case "profile":
                return u.birthday > 0 && !u.nickname.isEmpty() ? 1 : 0;
            case "invites":
                long n = 0;
                for (User x : users.values()) if (u.uid.equals(x.invitedBy)) n++;
                return n;
            default:
                return u.balanceCents;
        }
    }

    private boolean done(User u, String[] task) {
        return progress(u, task) >= Long.parseLong(task[4]);
    }

    private Object tasks(User u, String type) {
        List<Object> groups = new ArrayList<>();
        for (String[] tt : TASK_TYPES) {
            if (!type.isEmpty() && !type.equals(tt[0])) continue;
            List<Object> items = new ArrayList<>();
            for (String[] t : TASKS) {
                if (!t[1].equals(tt[0])) continue;
                // as the app reads them: 2 go, 4 receive, 5 received
                String state = u.receivedTasks.containsKey(t[0]) ? "5" : done(u, t) ? "4" : "2";
                items.add(map("id", t[0], "name", t[2], "content", t[2], "min", String.valueOf(Math.min(progress(u, t),
                        Long.parseLong(t[4]))), "max", t[4], "state", state, "unit", "", "account_type", "1",
                        "button_text", "4".equals(state) ? "Receive" : "5".equals(state) ? "Received" : "Go", "currency_content", money(Long.parseLong(t[5])),
                        "countdown_timestamp", "", "jump", "", "jump_type", "", "method", t[6], "new_comer_type", t[7],
                        "common_step_req", new ArrayList<>(), "long_relation_req", new ArrayList<>(),
                        "msg_reply_req", new ArrayList<>(), "currentStep", 0, "itemType", 0));
            }
            groups.add(map("type_name", tt[1], "content", items));
        }
        return map("notice", "", "list", groups, "currentType", 0);
    }

    private static List<Object> tagTable() {
        List<Object> list = new ArrayList<>();
        String[] titles = {"Music", "Travel", "Cooking", "Sports", "Movies", "Dancing"};
        for (int i = 0; i < titles.length; i++) list.add(map("id", i + 1, "title", titles[i]));
        return list;
    }

    private Object config() {
        String h5 = server.url() + "/h5/";
        return map("success", true, "list", List.of(
                map("module", "home", "list", List.of(item("recommend", "Recommend", ""), item("newer", "New", ""))),
                map("module", "login", "list", List.of(item("terms", "Terms", h5 + "terms.html"),
                        item("privacy", "Privacy", h5 + "privacy.html"))),
                map("module", "setting", "list", List.of(item("faq", "FAQ", h5 + "faq.html"))),
                // the rows MineFragment builds for a host, under the marks it reads ("money": the host guide; "diamond":
                // the charge card), and the customer service link; the settings row shows without one, in the app's language
                map("module", "profile", "list", List.of(item("money", "Host guide", ""), item("invite", "Invite friends", ""),
                        item("phrase", "Greetings", ""), item("income", "My income", ""), item("balance", "My diamonds", ""),
                        item("verification", "Verification", ""), item("faq", "FAQ", h5 + "faq.html"), item("face", "Beauty", ""),
                        item("commission", "Commission", ""), item("diamond", "My diamonds", ""),
                        item("contact", "Customer service", h5 + "service.html")))));
    }

    private static Map<String, Object> item(String mark, String title, String link) {
        return map("mark", mark, "title", title, "default", false, "enable", true, "sort", 0, "link", link);
    }
}
