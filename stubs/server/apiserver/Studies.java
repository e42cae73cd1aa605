/*
 * The API server replacement's training and study records. Training: the cases a host studies
 * (a sample chat with its tips, shipped here as data), her analyses of a case (comments, and the
 * summary: a "comment2" of method 2), a trainer's explanations (comments of method 2, which every
 * host on the case gets), and its quiz, graded from the answers she chose; the quiz passed, the case
 * is done. Managers rename or drop a case for everyone. Studies: records of a host's real chats
 * with a user, read from the IM replacement's history between the record's first and last
 * message, with comments on single messages; a record is handed in for review once.
 */
package apiserver;

import apiserver.Api.User;
import apiserver.ApiServer.ApiError;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.ImServer;

final class Studies {
    /** A training case: id, title, what happens, tips, the chat ("h" the host, "u" the user), the quiz. */
    static final class Case {
        final String id, title, content, tips;
        final String[][] lines;
        /** Each question: title, method (1 one answer, 2 several), then "1"/"0" + answer text. */
        final String[][] quiz;

        Case(String id, String title, String content, String tips, String[][] lines, String[][] quiz) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.tips = tips;
            this.lines = lines;
            this.quiz = quiz;
        }
    }

    static final Case[] CASES = {
            new Case("1", "Keep the chat going", "A new user greets you and answers in single words.",
                    "Ask open questions about what the user just told you.",
                    new String[][]{{"u", "hi"}, {"h", "Hi! Where are you writing from today?"}, {"u", "home"},
                            {"h", "Nice, what do you like to do at home after work?"}, {"u", "games"}},
                    new String[][]{{"Which reply keeps this chat going?", "1", "1Which games do you play?", "0ok", "0bye"},
                            {"What is against the rules?", "2", "1Sending your phone number", "1Asking for gifts outside the app",
                                    "0Talking about hobbies"}}),
            new Case("2", "From chat to call", "A user has chatted for a while and hesitates to call.",
                    "Invite, do not insist; say what you would talk about.",
                    new String[][]{{"u", "you are fun"}, {"h", "You too! Shall we talk on video? I'd love to hear about your trip."},
                            {"u", "maybe later"}, {"h", "Sure, I'm here tonight."}},
                    new String[][]{{"The user says maybe later. What next?", "1", "0Call anyway", "1Keep chatting and ask again later",
                            "0Stop replying"}})};

    /** A host's work on a case: her comments (kind 1 analyses, 2 summaries), quiz result, done. */
    static final class Training {
        final List<Map<String, Object>> comments = new ArrayList<>();
        Integer correct;
        boolean done;
    }

    /** A study record of a chat between a host (female) and a user (male). */
    static final class Study {
        final String id, female, male;
        String name, startMsg, endMsg;
        final long created;
        long updated;
        boolean submitted;

        Study(String id, String female, String male, String name, long created) {
            this.id = id;
            this.female = female;
            this.male = male;
            this.name = name;
            this.created = created;
            this.updated = created;
        }
    }

    private Studies() {
    }

    static void register(Api api) {
        ApiServer s = api.server;
        Map<String, String> names = new HashMap<>();
        Set<String> dropped = new HashSet<>();
        Map<String, Training> trainings = new HashMap<>();
        int[] ids = {0};

        java.util.function.Function<String, Case> caseOf = id -> {
            for (Case c : CASES) if (c.id.equals(id) && !dropped.contains(id)) return c;
            throw new ApiError(2003, "no such training");
        };
        java.util.function.BiFunction<User, Case, Training> training = (u, c) ->
                trainings.computeIfAbsent(u.uid + ":" + c.id, k -> new Training());
        // the case a host is at: the first one not done (the last one once all are)
        java.util.function.Function<User, Case> current = u -> {
            Case last = null;
            for (Case c : CASES) {
                if (dropped.contains(c.id)) continue;
                last = c;
                if (!training.apply(u, c).done) return c;
            }
            if (last == null) throw new ApiError(2003, "no training");
            return last;
        };
        java.util.function.BiFunction<User, Case, Object> one = (u, c) -> {
            List<Object> list = new ArrayList<>();
            // the app draws an even uid on the right (the host) and an odd one on the left (the user)
            for (String[] l : c.lines) list.add(Api.map("content", l[1], "uid", "h".equals(l[0]) ? "2" : "1", "type", "1"));
            Map<String, Object> summary = null, analysis = null;
            for (Map<String, Object> m : training.apply(u, c).comments) {
                if ("2".equals(m.get("kind"))) summary = m;
                else if ("1".equals(m.get("method"))) analysis = m;
            }
            // id and content: the host's own analysis of the case, blank until she writes one (the app reads them so)
            return Api.map("list", list, "title", names.getOrDefault(c.id, c.title), "id", analysis == null ? "" : analysis.get("id"),
                    "content", analysis == null ? "" : analysis.get("content"),
                    "tips", c.tips, "main_uid", "" /* no lead trainer here to get the analyses over the IM */, "profile_id", c.id, "summary_content", summary == null ? "" : summary.get("content"),
                    "summary_id", summary == null ? "" : summary.get("id"), "video_url", s.url() + "/media/training-" + c.id + ".mp4");
        };
        java.util.function.BiFunction<User, String, Map<String, Object>> comment = (u, id) -> {
            for (Map.Entry<String, Training> t : trainings.entrySet()) {
                if (!t.getKey().startsWith(u.uid + ":")) continue;
                for (Map<String, Object> m : t.getValue().comments) if (m.get("id").equals(id)) return m;
            }
            throw new ApiError(2003, "no such comment");
        };
        ApiServer.Handler addComment = r -> {
            Case c = caseOf.apply(r.p("profile_id"));
            if (r.p("content").isEmpty() && r.p("audio").isEmpty() && r.p("photo").isEmpty()) throw new ApiError(2003, "empty comment");
            String now = Api.date(s.now(), "yyyy-MM-dd HH:mm:ss");
            Map<String, Object> m = Api.map("audio", r.p("audio"), "content", r.p("content"), "create_time", now,
                    "id", String.valueOf(++ids[0]), "is_del", "0", "method", r.p("method"), "photo", r.p("photo"),
                    "profile_id", c.id, "uid", r.user.uid, "update_time", now, "kind", r.path.endsWith("2") && "2".equals(r.p("method")) ? "2" : "1");
            training.apply(r.user, c).comments.add(m);
            return Api.map("id", m.get("id"));
        };
        ApiServer.Handler editComment = r -> {
            Map<String, Object> m = comment.apply(r.user, r.p("id"));
            for (String k : new String[]{"method", "content", "audio", "photo"}) if (r.params.containsKey(k)) m.put(k, r.p(k));
            m.put("update_time", Api.date(s.now(), "yyyy-MM-dd HH:mm:ss"));
            return null;
        };

        // --- training
        s.route("GET", "/im/new/profile/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Case c : CASES) {
                if (!dropped.contains(c.id)) list.add(Api.map("id", c.id, "name", names.getOrDefault(c.id, c.title),
                        "suffix", training.apply(r.user, c).done ? "done" : ""));
            }
            return Api.map("list", list, "role", "anchor");
        });
        s.route("GET", "/im/new/profile/one", r -> one.apply(r.user,
                r.p("profile_id").isEmpty() ? current.apply(r.user) : caseOf.apply(r.p("profile_id"))));
        // the second training: the first case she has not summed up yet; profile_id "0" once she has them all
        s.route("GET", "/im/new/profile2/one", r -> {
            for (Case c : CASES) {
                if (dropped.contains(c.id)) continue;
                boolean summed = false;
                for (Map<String, Object> m : training.apply(r.user, c).comments) summed |= "2".equals(m.get("kind"));
                if (!summed) return one.apply(r.user, c);
            }
            return Api.map("list", new ArrayList<>(), "profile_id", "0");
        });
        s.route("GET", "/im/new/comment", r -> {
            Case c = caseOf.apply(r.p("profile_id"));
            List<Object> list = new ArrayList<>();
            // her own comments, and everyone's explanations of the case (method 2: a trainer's voice and photos)
            for (Map.Entry<String, Training> t : trainings.entrySet()) {
                if (!t.getKey().endsWith(":" + c.id)) continue;
                for (Map<String, Object> m : t.getValue().comments) {
                    if ("1".equals(m.get("kind")) && (r.user.uid.equals(m.get("uid")) || "2".equals(m.get("method")))) list.add(m);
                }
            }
            return Api.map("list", list, "title", names.getOrDefault(c.id, c.title));
        });
        s.route("POST", "/im/new/comment", addComment);
        s.route("POST", "/im/new/comment2", addComment);
        s.route("POST", "/im/update/new/comment", editComment);
        s.route("POST", "/im/update/new/comment2", editComment);
        s.route("POST", "/im/del/new/comment", r -> {
            Map<String, Object> m = comment.apply(r.user, r.p("id"));
            training.apply(r.user, caseOf.apply((String) m.get("profile_id"))).comments.remove(m);
            return null;
        });
        s.route("GET", "/im/new/profile/questions", r -> {
            Case c = caseOf.apply(r.p("profile_id"));
            Training t = training.apply(r.user, c);
            List<Object> list = new ArrayList<>();
            for (int q = 0; q < c.quiz.length; q++) {
                List<Object> answers = new ArrayList<>();
                for (int a = 2; a < c.quiz[q].length; a++) {
                    answers.add(Api.map("answer_id", c.id + "-" + q + "-" + a, "content", c.quiz[q][a].substring(1),
                            "is_correct", c.quiz[q][a].substring(0, 1)));
                }
                list.add(Api.map("answers", answers, "id", c.id + "-" + q, "method", Integer.parseInt(c.quiz[q][1]),
                        "profile_id", c.id, "title", c.quiz[q][0]));
            }
            return Api.map("list", list, "total", String.valueOf(c.quiz.length),
                    "correct_num", String.valueOf(t.correct == null ? 0 : t.correct), "success", t.done,
                    "is_first", t.correct == null, "new_profile_text", t.done ? "Training done" : "");
        });
        // the first answers: the list of questions with the answers she chose marked "1"
        s.route("POST", "/im/new/profile/first/questions", r -> {
            Case c = caseOf.apply(r.p("profile_id"));
            int correct = 0;
            for (JsonElement e : JsonParser.parseString(r.p("list")).getAsJsonArray()) {
                JsonObject q = e.getAsJsonObject();
                boolean right = true;
                for (JsonElement a : q.getAsJsonArray("answers")) {
                    String[] id = a.getAsJsonObject().get("answer_id").getAsString().split("-");
                    if (!id[0].equals(c.id)) throw new ApiError(2003, "answer of another training");
                    String truth = c.quiz[Integer.parseInt(id[1])][Integer.parseInt(id[2])].substring(0, 1);
                    if (!truth.equals(a.getAsJsonObject().get("is_correct").getAsString())) right = false;
                }
                if (right) correct++;
            }
            training.apply(r.user, c).correct = correct;
            return null;
        });
        s.route("POST", "/im/new/profile/last/questions", r -> {
            Training t = training.apply(r.user, caseOf.apply(r.p("profile_id")));
            // the pass: the app sends it once every answer is right, on a first try at the same moment as the answers
            t.done = true;
            return null;
        });
        s.route("POST", "/im/new/profile/del", r -> {
            for (Map.Entry<String, Training> t : trainings.entrySet()) {
                if (t.getKey().startsWith(r.user.uid + ":")) {
                    t.getValue().correct = null;
                    t.getValue().done = false;
                }
            }
            return null;
        });
        // a manager renames a case, or drops it when no name comes
        s.route("POST", "/im/update/new/profile", r -> {
            Case c = caseOf.apply(r.p("profile_id"));
            if (r.p("name").isEmpty()) dropped.add(c.id); else names.put(c.id, r.p("name"));
            return null;
        });

        // --- study records of real chats
        Map<String, Study> studies = new LinkedHashMap<>();
        List<Map<String, Object>> comments = new ArrayList<>();
        java.util.function.BiFunction<User, String, Study> pair = (female, male) -> {
            for (Study st : studies.values()) if (st.female.equals(female.uid) && st.male.equals(male)) return st;
            Study st = new Study(String.valueOf(studies.size() + 1), female.uid, api.user(male).uid,
                    "Chat with " + api.user(male).nickname, s.now());
            studies.put(st.id, st);
            return st;
        };
        java.util.function.Function<Study, Map<String, Object>> studyBean = st -> Api.map("content", st.name,
                "create_time", Api.date(st.created, "yyyy-MM-dd HH:mm:ss"), "end_msg", st.endMsg == null ? "" : st.endMsg,
                "id", st.id, "female_uid", st.female, "male_uid", st.male, "name", st.name,
                "start_msg", st.startMsg == null ? "" : st.startMsg, "uid", st.female, "update_time", Api.date(st.updated, "yyyy-MM-dd HH:mm:ss"));
        s.route("POST", "/im/profile", r -> {
            if (!r.user.uid.equals(r.p("female_uid"))) throw new ApiError(2003, "only your own chats");
            Study st = new Study(String.valueOf(studies.size() + 1), r.user.uid, api.user(r.p("male_uid")).uid,
                    r.p("name").isEmpty() ? "Chat with " + api.user(r.p("male_uid")).nickname : r.p("name"), s.now());
            st.startMsg = r.p("start_msg");
            st.endMsg = r.p("end_msg");
            studies.put(st.id, st);
            return null;
        });
        s.route("GET", "/im/profile/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Study st : studies.values()) if (st.female.equals(r.user.uid)) list.add(studyBean.apply(st));
            return Api.map("list", list, "role", "anchor");
        });
        s.route("POST", "/im/profile/update", r -> {
            Study st = studies.get(r.p("id"));
            if (st == null || !st.female.equals(r.user.uid)) throw new ApiError(2003, "no such study record");
            if (r.p("name").isEmpty()) throw new ApiError(2003, "name required");
            st.name = r.p("name");
            st.updated = s.now();
            return null;
        });
        s.route("GET", "/im/profile/one", r -> {
            Study st = studies.get(r.p("id"));
            if (st == null || !(st.female.equals(r.p("female_uid")) || r.p("female_uid").isEmpty())) throw new ApiError(2003, "no such study record");
            List<Object> list = new ArrayList<>();
            boolean in = st.startMsg == null || st.startMsg.isEmpty();
            for (String[] m : ImServer.transcript(st.female, st.male)) {
                if (!in && m[0].equals(st.startMsg)) in = true;
                if (!in) continue;
                JsonObject content = JsonParser.parseString(m[3]).getAsJsonObject();
                String method = m[2].contains("Voice") ? "2" : m[2].contains("Image") ? "6" : "1";
                String key = "2".equals(method) ? "remoteUrl" : "6".equals(method) ? "imageUri" : "content";
                String text = content.has(key) && !content.get(key).isJsonNull() ? content.get(key).getAsString() : "";
                User sender = api.users.get(m[1]);
                Map<String, Object> row = Api.map("content", text, "date", Api.date(Long.parseLong(m[4]) / 1000, "yyyy-MM-dd HH:mm:ss"),
                        "id_string", m[0], "method", method, "nickname", sender == null ? m[1] : sender.nickname, "uid", m[1],
                        "msg_uid", m[0], "type", "1", "text", text, "comment_content", "", "comment_id", "", "comment_nickname", "",
                        "comment_photo", "", "comment_uid", "", "commnet_audio", "");
                list.add(row);
                for (Map<String, Object> c : comments) {
                    if (!m[0].equals(c.get("msg_uid"))) continue;
                    Map<String, Object> cr = new LinkedHashMap<>(row);
                    cr.put("type", "2");
                    cr.put("comment_content", c.get("content"));
                    cr.put("comment_id", c.get("id"));
                    cr.put("comment_nickname", api.users.get((String) c.get("by")).nickname);
                    cr.put("comment_photo", c.get("photo"));
                    cr.put("comment_uid", c.get("by"));
                    cr.put("commnet_audio", c.get("audio"));
                    list.add(cr);
                }
                if (m[0].equals(st.endMsg)) break;
            }
            return Api.map("list", list, "button", !st.submitted && st.female.equals(r.user.uid), "role", "anchor");
        });
        s.route("POST", "/im/comment", r -> {
            Study st = r.p("profile_id").isEmpty() ? pair.apply(api.user(r.p("from_uid")), r.p("to_uid")) : studies.get(r.p("profile_id"));
            if (st == null) throw new ApiError(2003, "no such study record");
            boolean found = false;
            for (String[] m : ImServer.transcript(st.female, st.male)) found |= m[0].equals(r.p("msg_uid"));
            if (!found) throw new ApiError(2003, "no such message in this chat");
            if (r.p("content").isEmpty() && r.p("audio").isEmpty() && r.p("photo").isEmpty()) throw new ApiError(2003, "empty comment");
            comments.add(Api.map("id", String.valueOf(++ids[0]), "study", st.id, "msg_uid", r.p("msg_uid"), "by", r.user.uid,
                    "content", r.p("content"), "photo", r.p("photo"), "audio", r.p("audio")));
            st.updated = s.now();
            return null;
        });
        java.util.function.BiFunction<User, String, Map<String, Object>> own = (u, id) -> {
            for (Map<String, Object> c : comments) if (c.get("id").equals(id) && c.get("by").equals(u.uid)) return c;
            throw new ApiError(2003, "no such comment");
        };
        s.route("POST", "/im/comment/update", r -> {
            Map<String, Object> c = own.apply(r.user, r.p("id"));
            for (String k : new String[]{"content", "photo", "audio"}) c.put(k, r.p(k));
            return null;
        });
        s.route("POST", "/im/comment/del", r -> {
            comments.remove(own.apply(r.user, r.p("id")));
            return null;
        });
        // the host hands the record of her chat with the user in for review
        s.route("POST", "/im/comment/button", r -> {
            if (!r.user.uid.equals(r.p("from_uid"))) throw new ApiError(2003, "only your own chats");
            Study st = pair.apply(r.user, r.p("to_uid"));
            if (st.submitted) throw new ApiError(2003, "already handed in");
            st.submitted = true;
            return null;
        });
    }
}
