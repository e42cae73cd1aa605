/*
 * The API server replacement's host verification: the liveness re-check (the liveness stand-in's
 * token), the commit with the invite code that starts the steps, the steps' draft
 * (AuthenCommitBean), and the review. A complete draft (photos, video, languages) goes to review;
 * the review decides after Api.REVIEW_TIME and passes a host whose liveness check passed.
 * Status codes as the mine screen reads them: 0 not started, 1 steps, 2 verified, 3 review, 4 refused.
 */
package apiserver;

import apiserver.Api.User;
import apiserver.ApiServer.ApiError;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Verification {
    static final String[] LANGUAGES = {"English", "Portuguese", "Malay", "Hindi", "Tagalog", "Spanish"};
    static final String[] OCCUPATIONS = {"Student", "Office worker", "Teacher", "Artist", "Nurse", "Other"};
    static final String[] EDUCATIONS = {"High school", "College", "Bachelor", "Master"};
    static final String[] TAGS = {"Cheerful", "Good listener", "Funny", "Romantic", "Sporty"};

    private Verification() {
    }

    static List<Object> items(String[] titles) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) list.add(Api.map("id", i + 1, "title", titles[i]));
        return list;
    }

    /** A draft is complete when it has a photo, the video and a language. */
    private static boolean complete(JsonObject d) {
        return nonEmpty(d, "photos") && nonEmpty(d, "languages") && d.has("video") && !d.get("video").isJsonNull()
                && !d.get("video").getAsString().isEmpty();
    }

    private static boolean nonEmpty(JsonObject d, String key) {
        JsonElement e = d.get(key);
        return e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0;
    }

    /** Liveness: the stand-in hands a token only to a face it saw; no token, no pass. */
    private static boolean liveness(Api api, User u, String token) {
        if (!token.isEmpty()) u.passLivePerson = true;
        if (u.passLivePerson && u.verification == 0) u.verification = 1;
        return !token.isEmpty();
    }

    static void register(Api api) {
        ApiServer s = api.server;
        s.route("POST", "/common/dun/liveperson/recheck/v2", r -> Api.map("status", liveness(api, r.user, r.p("token")) ? 1 : 0));
        s.route("POST", "/common/dun/liveperson/recheck", r -> {
            if (!liveness(api, r.user, r.p("token"))) throw new ApiError(2003, "liveness check failed");
            return null;
        });
        s.route("GET", "/users/settings/anchor_config", r -> Api.map("languages", items(LANGUAGES),
                "occupation", items(OCCUPATIONS), "education", items(EDUCATIONS), "tags", items(TAGS)));
        // the commit after the liveness check: the invite code the host signed up with
        s.route("POST", "/users/settings/verification", r -> {
            String code = r.p("invite_code");
            for (User u : api.users.values()) {
                if (!code.isEmpty() && u.inviteCode.equalsIgnoreCase(code) && u != r.user && r.user.invitedBy.isEmpty()) {
                    r.user.invitedBy = u.uid;
                }
            }
            if (r.user.passLivePerson && r.user.verification == 0) r.user.verification = 1;
            return null;
        });
        s.route("GET", "/users/settings/step_verification/list", r -> {
            Map<String, Object> m = Api.map("uid", r.user.uid, "agent_id", 0, "invite_code", r.user.invitedBy.isEmpty()
                    ? "" : api.users.get(r.user.invitedBy).inviteCode, "photos", new ArrayList<>(), "languages", new ArrayList<>(),
                    "occupation", null, "education", null, "height", 0, "tags", new ArrayList<>(), "video", "",
                    "remark", r.user.verificationRemark, "phone_prefix", r.user.area, "step", "0");
            for (Map.Entry<String, JsonElement> e : r.user.draft.entrySet()) m.put(e.getKey(), e.getValue());
            return m;
        });
        s.route("POST", "/users/settings/step_verification", r -> {
            if (r.user.verification(s.now()) == 2 || r.user.verification == 3) throw new ApiError(2003, "already submitted");
            // each step sends the whole AuthenCommitBean with its defaults: keep what it fills in, and the
            // height (in tenths of a cm) from the height step (5) alone
            String step = r.json.has("step") ? r.json.get("step").getAsString() : "";
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull() || "uid".equals(e.getKey()) || "height".equals(e.getKey()) && !"5".equals(step)
                        || v.isJsonArray() && v.getAsJsonArray().size() == 0 || v.isJsonPrimitive() && v.getAsString().isEmpty()) {
                    continue;
                }
                r.user.draft.add(e.getKey(), v);
            }
            if (complete(r.user.draft)) {
                r.user.verification = 3;
                r.user.reviewFrom = s.now();
            } else if (r.user.verification != 4) {
                r.user.verification = 1;
            }
            return null;
        });
        s.route("GET", "/users/settings/verification", r -> {
            JsonObject d = r.user.draft;
            Map<String, Object> m = Api.map("uid", r.user.uid, "invite_code", r.user.invitedBy.isEmpty() ? ""
                    : api.users.get(r.user.invitedBy).inviteCode, "inviter_type", r.user.invitedBy.isEmpty() ? 0 : 1,
                    "phone_prefix", r.user.area, "phone", r.user.phone.replaceAll("^[^+]*\\+", ""),
                    "status", r.user.verification(s.now()), "remark", r.user.verificationRemark);
            for (String k : new String[]{"photos", "languages", "occupation", "education", "tags", "height", "video"}) {
                m.put(k, d.get(k));
            }
            return m;
        });
        // a verified host changes her verification data; the change goes to review again
        s.route("POST", "/users/settings/verification/update", r -> {
            if (r.user.verification(s.now()) != 2 && r.user.verification != 4) throw new ApiError(2003, "not verified yet");
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                String key = "tags".equals(e.getKey()) ? "languages" : e.getKey();
                if (!e.getValue().isJsonNull() && !"uid".equals(key)) r.user.draft.add(key, e.getValue());
            }
            if (!complete(r.user.draft)) throw new ApiError(2003, "photos, video and languages are required");
            r.user.verification = 3;
            r.user.reviewFrom = s.now();
            return null;
        });
    }
}
