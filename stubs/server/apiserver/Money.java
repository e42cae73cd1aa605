/*
 * The API server replacement's money endpoints beside the wallet and withdrawals in Api: the
 * recharge items and methods, orders, and the Google purchase check that credits an order's
 * diamonds once, for a purchased state with its token and the order's product (the billing
 * stand-in answers unpaid, so nothing is credited without it); the paying side's wallet records;
 * payout wallets (TNG, GCash) and banks; a host's income records, daily reports and weekly
 * settlements computed from her income entries; the invite rewards, their rank and the agent's
 * commission lists; and the plain web payment page of an order, which takes no payment and returns
 * the payer unpaid.
 */
package apiserver;

import apiserver.Api.User;
import apiserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Money {
    /** id, Google product id, diamonds, price in US cents (the app divides it by 100). */
    static final Object[][] RECHARGES = {{1, "diamond_100", 100, 99.0}, {2, "diamond_550", 550, 499.0},
            {3, "diamond_1200", 1200, 999.0}};
    /** sn, bank code, bank name. */
    static final String[][] BANKS = {{"BR", "001", "Banco do Brasil"}, {"BR", "260", "Nu Pagamentos"},
            {"IN", "SBIN", "State Bank of India"}, {"MY", "MBB", "Maybank"}, {"MY", "CIMB", "CIMB Bank"},
            {"PH", "BDO", "BDO Unibank"}};

    /** The phone areas (Brazil, India, Malaysia, the Philippines) offered the web payment page too. */
    static final List<String> WEB_AREAS = List.of("55", "91", "60", "63");

    /** An order: its number, buyer, recharge item, and whether it was credited. */
    static final class Order {
        final String nid, uid;
        final Object[] item;
        String purchaseToken = "";
        boolean acknowledged;

        Order(String nid, String uid, Object[] item) {
            this.nid = nid;
            this.uid = uid;
            this.item = item;
        }
    }

    private Money() {
    }

    static Object[] recharge(String id) {
        for (Object[] r : RECHARGES) if (String.valueOf(r[0]).equals(id)) return r;
        throw new ApiError(2003, "no such recharge item");
    }

    private static long dayStart(long seconds) {
        return seconds / 86400 * 86400;
    }

    /** The Monday that starts the week of a time, as yyyy-MM-dd. */
    private static String week(long seconds) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        c.setTimeInMillis(seconds * 1000);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return Api.date(c.getTimeInMillis() / 1000, "yyyy-MM-dd");
    }

    private static long sum(User u, String kind, long from, long to) {
        long n = 0;
        for (Object[] e : u.income) {
            long t = (long) e[0];
            if (t >= from && t < to && (kind == null || kind.equals(e[2]))) n += (long) e[1];
        }
        return n;
    }

    private static long count(User u, String kind, long from, long to) {
        long n = 0;
        for (Object[] e : u.income) if ((long) e[0] >= from && (long) e[0] < to && kind.equals(e[2])) n++;
        return n;
    }

    private static String kindTitle(String kind) {
        switch (kind) {
            case "1": return "Message";
            case "2": return "Video call";
            case "3": return "Gift";
            case "invite": return "Invite reward";
            default: return "Task reward";
        }
    }

    private static Map<String, Object> daily(User u, long day) {
        long end = day + 86400;
        return Api.map("call_duration", String.valueOf(sum(u, "2", day, end) * 2 / Api.VIDEO_PRICE), "date_str", "",
                "date", Api.date(day, "yyyyMMdd"), "deal_date", Api.date(day, "yyyy-MM-dd"),
                "gift_nums", String.valueOf(count(u, "3", day, end)), "messages", String.valueOf(count(u, "1", day, end)),
                "remark", "", "total_diamonds", String.valueOf(sum(u, null, day, end) * 2), "total_golds", "0",
                "msg_send_count", "0", "msg_receive_count", String.valueOf(count(u, "1", day, end)),
                "inv_diamonds", String.valueOf(sum(u, "invite", day, end) * 2), "task_reward", Api.money(sum(u, "task", day, end)),
                "sayhi_nums", "0");
    }

    /** The start of a day as the app sends it (yyyyMMdd, as DateUtils.dateFormatYYYYMMDD gives; dashes are let pass). */
    private static long parseDay(String date) {
        try {
            return new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).parse(date.replace("-", "")).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new ApiError(2003, "bad date " + date);
        }
    }

    /** The first day (yyyyMMdd) of the month after a yyyyMM month. */
    private static String nextMonth(String month) {
        int y = Integer.parseInt(month.substring(0, 4)), m = Integer.parseInt(month.substring(4));
        return String.format(Locale.US, "%04d%02d01", m == 12 ? y + 1 : y, m == 12 ? 1 : m + 1);
    }

    private static <T> List<T> page(List<T> all, long page, long size) {
        int from = (int) Math.min(all.size(), (Math.max(1, page) - 1) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + Math.max(1, size))));
    }

    static void register(Api api) {
        ApiServer s = api.server;
        Map<String, Order> orders = new HashMap<>();
        // --- recharge
        s.route("GET", "/common/rechargeConf", r -> {
            boolean first = true;
            for (Order o : orders.values()) if (o.uid.equals(r.user.uid) && !o.purchaseToken.isEmpty()) first = false;
            List<Object> list = new ArrayList<>();
            for (Object[] c : RECHARGES) list.add(Api.map("amount", c[3], "currency_sign", "$", "award_id", 0, "diamond", c[2],
                    "dollar", c[3], "id", c[0], "product_id", c[1], "remark", "", "state", 1,
                    "first_label", first ? "First recharge" : "", "first_reward", "0"));
            return Api.map("list", list, "diamond", String.valueOf(r.user.diamonds), "contact", "");
        });
        s.route("GET", "/common/recharge/method", r -> {
            Object[] c = recharge(r.p("recharge_id"));
            // Google Play is method "1" (PaymentManager hands it to GooglePayHelper); where a local wallet
            // pays (the withdrawal regions' phone areas) the web payment page, method "2", as well
            List<Object> list = new ArrayList<>();
            list.add(Api.map("area", r.user.area, "icon", "", "id", "1", "method", "1",
                    "name", "Google Play", "text", c[3], "title", ""));
            if (WEB_AREAS.contains(r.user.area)) list.add(Api.map("area", r.user.area, "icon", "", "id", "2", "method", "2",
                    "name", "E-wallet", "text", c[3], "title", ""));
            return Api.map("list", list, "amount", c[3], "dollar", c[3], "currencySign", "$", "diamond", c[2],
                    "payermax_history", false, "sku_ids", List.of(c[1]), "item_ids", List.of(String.valueOf(c[0])));
        });
        s.route("GET", "/account/wallet/Order", r -> {
            Object[] c = recharge(r.p("recharge_id"));
            Order o = new Order("O" + s.now() + (orders.size() + 1), r.user.uid, c);
            orders.put(o.nid, o);
            return Api.map("order_nid", o.nid, "payment_method", r.p("recharge_method").isEmpty() ? "2" : r.p("recharge_method"),
                    "other_url", "", "merchant_id", "", "biz_type", "recharge", "token", s.url() + "/pay/checkout?order=" + o.nid, "total_amount", String.valueOf(c[3]),
                    "currency", "USD", "country_code", r.user.area, "uid", r.user.uid, "subject", c[2] + " diamonds",
                    "reference", o.nid, "productId", c[1], "dollar", c[3]);
        });
        s.route("POST", "/g/gc", r -> {
            Order o = orders.get(r.p("order_nid"));
            if (o == null || !o.uid.equals(r.user.uid)) throw new ApiError(2034, "no such order");
            if (!o.item[1].equals(r.p("sku"))) throw new ApiError(2034, "the purchase is not this order's product");
            if (!"1".equals(r.p("purchase_state")) || r.p("purchase_token").isEmpty()) throw new ApiError(2034, "not paid");
            if (o.purchaseToken.isEmpty()) {
                o.purchaseToken = r.p("purchase_token");
                r.user.diamonds += ((Number) o.item[2]).longValue();
                api.walletRecord(r.user, 1, "Recharge", "+" + o.item[2] + " diamonds");
            } else if (!o.purchaseToken.equals(r.p("purchase_token"))) {
                throw new ApiError(2034, "the order was paid by another purchase");
            }
            return Api.map("orderId", o.nid, "purchaseToken", o.purchaseToken, "productId", o.item[1]);
        });
        // the web payment page that an order's token opens in PayWebActivity: this server takes no web payment, so the
        // page sends the payer back unpaid (a "recharge" URL with status=FAILED, as PayWebActivity reads it); nothing is credited
        s.pages.put("/pay/checkout", q -> {
            Order o = orders.get(String.valueOf(q.get("order")));
            if (o == null) return "<html><body><p>No such order</p></body></html>";
            String back = s.url() + "/recharge/return?order=" + o.nid + "&amp;status=FAILED";
            return "<html><head><title>Payment</title><meta http-equiv=\"refresh\" content=\"5; url=" + back + "\"></head><body><p>"
                    + o.item[2] + " diamonds: $" + String.format(Locale.US, "%.2f", (Double) o.item[3] / 100) + "</p>"
                    + "<p>This server takes no web payment; the order stays unpaid.</p><a href=\"" + back + "\">Back to the app</a></body></html>";
        });
        s.pages.put("/recharge/return", q -> "<html><body><p>Not paid</p></body></html>");
        s.route("POST", "/g/gb", r -> {
            Order o = orders.get(r.p("order_nid"));
            if (o == null || !o.uid.equals(r.user.uid) || !o.purchaseToken.equals(r.p("purchase_token")) || o.purchaseToken.isEmpty()) {
                throw new ApiError(2003, "no credited order with this purchase");
            }
            o.acknowledged = true;
            return Api.map("orderId", o.nid, "purchaseToken", o.purchaseToken, "productId", o.item[1]);
        });
        s.route("GET", "/account/wallet/record", r -> {
            List<Object> list = new ArrayList<>();
            long type = r.num("record_type");
            for (Map<String, Object> w : r.user.walletRecords) if (type == 0 || ((Integer) w.get("type")) == type) list.add(w);
            return Api.map("list", page(list, r.num("page"), r.num("size") == 0 ? 20 : r.num("size")));
        });
        s.route("GET", "/account/free/card", r -> Api.map("count", r.user.freeCards, "title", "Free call cards",
                "content", r.user.freeCards + " free call minutes left"));

        // --- payout wallets (method 1 TNG, 2 GCash) and banks
        s.route("POST", "/common/payment/wallet/add", r -> {
            if (r.p("account").isEmpty()) throw new ApiError(2003, "account required");
            r.user.settings.put("wallet", r.p("account"));
            r.user.settings.put("wallet_name", r.p("name"));
            r.user.settings.put("wallet_method", r.p("method").isEmpty() ? "1" : r.p("method"));
            return null;
        });
        s.route("GET", "/common/payment/wallet", r -> {
            // ok: MainActivity asks a host of the Philippines who has none for her GCash wallet (method 2)
            // face_verify: a verified host whose face has not passed the liveness check is sent to it (its recheck)
            Map<String, String> st = r.user.settings;
            return Api.map("account", st.getOrDefault("wallet", ""), "name", st.getOrDefault("wallet_name", ""),
                    "method", Integer.parseInt(st.getOrDefault("wallet_method", "63".equals(r.user.area) ? "2" : "1")),
                    "ok", !st.containsKey("wallet") && "63".equals(r.user.area),
                    "h5_url", "", "notice", st.containsKey("wallet") ? "" : "Bind a wallet to receive your salary",
                    "face_verify", r.user.verification(s.now()) == 2 && !r.user.passLivePerson);
        });
        s.route("POST", "/common/tng/add", r -> {
            if (r.p("tng").isEmpty()) throw new ApiError(2003, "account required");
            r.user.settings.put("tng", r.p("tng"));
            return null;
        });
        ApiServer.Handler tng = r -> Api.map("ok", r.user.settings.containsKey("tng"), "tng", r.user.settings.getOrDefault("tng", ""));
        s.route("GET", "/common/tng", tng);
        s.route("GET", "/common/tng/bool", tng);
        s.route("POST", "/common/bind/account", r -> {
            if (r.p("account").isEmpty()) throw new ApiError(2003, "account required");
            r.user.settings.put("bound_account", r.p("account"));
            return null;
        });
        s.route("GET", "/account/withdrawBank", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] b : BANKS) {
                if (!r.p("sn").isEmpty() && !b[0].equals(r.p("sn"))) continue;
                list.add(Api.map("isHeader", false, "initial", b[2].substring(0, 1), "bank_code", b[1], "bank_name", b[2],
                        "id", b[0] + "-" + b[1]));
            }
            return Api.map("list", list);
        });

        // --- a host's income records, reports and settlements
        s.route("GET", "/account/incomeRecord", r -> {
            // a day (yyyyMMdd) or, from the monthly detail, a month (yyyyMM)
            boolean month = r.p("date").length() == 6;
            long from = r.p("date").isEmpty() || "0".equals(r.p("date")) ? 0 : parseDay(r.p("date") + (month ? "01" : ""));
            long to = r.p("end_date").isEmpty() || "0".equals(r.p("end_date")) ? (from == 0 ? Long.MAX_VALUE
                    : month ? parseDay(nextMonth(r.p("date"))) : from + 86400) : parseDay(r.p("end_date")) + 86400;
            String kind = r.p("record_type");
            List<Object> list = new ArrayList<>();
            for (int i = r.user.income.size() - 1; i >= 0; i--) {
                Object[] e = r.user.income.get(i);
                if ((long) e[0] < from || (long) e[0] >= to || !(kind.isEmpty() || "0".equals(kind) || kind.equals(e[2]))) continue;
                User payer = api.users.get((String) e[3]);
                list.add(Api.map("content", "+" + Api.money((long) e[1]), "create_time", Api.date((long) e[0], "yyyy-MM-dd HH:mm:ss"),
                        "title", kindTitle((String) e[2]) + (payer == null ? "" : " · " + payer.nickname)));
            }
            return Api.map("list", page(list, r.num("page"), r.num("size") == 0 ? 30 : r.num("size")));
        });
        s.route("GET", "/account/anchorDailyReport", r -> Api.map("list", List.of(daily(r.user, parseDay(r.p("date"))))));
        s.route("GET", "/account/anchorDailyReports", r -> {
            List<Object> list = new ArrayList<>();
            long end = parseDay(r.p("end_date"));
            for (long d = parseDay(r.p("start_date")); d <= end && list.size() < 62; d += 86400) list.add(0, daily(r.user, d));
            return Api.map("list", list);
        });
        s.route("GET", "/account/salaryRecord", r -> {
            Map<String, long[]> weeks = new LinkedHashMap<>();
            for (int i = r.user.income.size() - 1; i >= 0; i--) {
                Object[] e = r.user.income.get(i);
                long[] w = weeks.computeIfAbsent(week((long) e[0]), k -> new long[2]);
                w["invite".equals(e[2]) ? 1 : 0] += (long) e[1];
            }
            String current = week(s.now());
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, long[]> w : weeks.entrySet()) {
                if (!r.p("date").isEmpty() && !w.getKey().replace("-", "").startsWith(r.p("date"))) continue;
                long[] v = w.getValue();
                list.add(Api.map("date", w.getKey(), "diamonds", String.valueOf(v[0] * 2), "diamonds_dollar", Api.money(v[0]),
                        "golds", "0", "golds_dollar", "0", "invite_award_dollar", Api.money(v[1]), "id", w.getKey(),
                        "state", w.getKey().equals(current) ? "Pending" : "Settled", "uid", r.user.uid, "wallet", Api.money(v[0] + v[1]), "itemType", 0));
            }
            return Api.map("list", page(list, r.num("page"), r.num("size") == 0 ? 30 : r.num("size")),
                    "next_salary_date", Api.date(parseDay(current) + 7 * 86400, "yyyy-MM-dd"),
                    "text", List.of("Earnings are settled every Monday for the week before"), "title", "Settlements", "floor_text", null);
        });

        // --- invites: the rewards an inviter earned, the rank of inviters, the agent's lists
        s.route("GET", "/anchor/inv_reward_statement", r -> {
            List<Object> list = new ArrayList<>();
            long total = 0;
            for (int i = r.user.income.size() - 1; i >= 0; i--) {
                Object[] e = r.user.income.get(i);
                if (!"invite".equals(e[2])) continue;
                total += (long) e[1];
                list.add(Api.map("title", "Invite reward · " + api.users.get((String) e[3]).nickname,
                        "create_time", Api.date((long) e[0], "yyyy-MM-dd HH:mm:ss"), "content", String.format(Locale.US, "+$%.2f", (long) e[1] / 100.0)));
            }
            return Api.map("total", Api.money(total), "approximate", String.format(Locale.US, "%.2f", total / 100.0),
                    "statement", page(list, r.num("page"), 20));
        });
        s.route("GET", "/anchor/inv_reward_rank", r -> {
            List<User> hosts = new ArrayList<>();
            for (User u : api.users.values()) if (u.host && sum(u, "invite", 0, Long.MAX_VALUE) > 0) hosts.add(u);
            hosts.sort((a, b) -> Long.compare(sum(b, "invite", 0, Long.MAX_VALUE), sum(a, "invite", 0, Long.MAX_VALUE)));
            List<Object> list = new ArrayList<>();
            for (User u : hosts.subList(0, Math.min(10, hosts.size()))) {
                // in dollars: RewardAdapter shows "$" + amount
                list.add(Api.map("avatar", u.avatar, "amount", String.format(Locale.US, "%.2f", sum(u, "invite", 0, Long.MAX_VALUE) / 100.0),
                        "nickname", u.nickname));
            }
            return Api.map("rank_list", list);
        });
        s.route("GET", "/account/agent/award", r -> {
            List<Object> list = new ArrayList<>();
            for (User u : api.users.values()) {
                if (!r.user.uid.equals(u.invitedBy)) continue;
                long second = 0, award = 0;
                for (User v : api.users.values()) if (u.uid.equals(v.invitedBy)) second += sum(v, null, 0, Long.MAX_VALUE);
                for (Object[] e : r.user.income) if ("invite".equals(e[2]) && u.uid.equals(e[3])) award += (long) e[1];
                list.add(Api.map("agent_name", r.user.nickname, "award_one", award,
                        "award_two", 0, "flowopen_date", "", "is_train", "0", "manage_nickname", r.user.nickname,
                        "nickname", u.nickname, "one_income", Api.money(sum(u, null, 0, Long.MAX_VALUE)),
                        "register_date", Api.date(u.created, "yyyy-MM-dd"), "two_income", Api.money(second), "uid", u.uid));
            }
            return Api.map("list", list);
        });
        s.route("GET", "/account/agent/salary/award", r -> {
            Map<String, Long> byWeek = new LinkedHashMap<>();
            for (int i = r.user.income.size() - 1; i >= 0; i--) {
                Object[] e = r.user.income.get(i);
                if ("invite".equals(e[2])) byWeek.merge(week((long) e[0]), (Long) e[1], Long::sum);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Long> w : byWeek.entrySet()) {
                int cents = w.getValue().intValue();
                list.add(Api.map("nickname", r.user.nickname, "one_award_my", cents, "salary_date", w.getKey(), "three_award_my", 0,
                        "total_award_my", cents, "two_award_my", 0, "uid", r.user.uid));
            }
            return Api.map("list", list);
        });
        s.route("GET", "/account/income", r -> {
            long today = dayStart(s.now());
            Map<String, Object> t = daily(r.user, today), y = daily(r.user, today - 86400);
            long week = sum(r.user, null, parseDay(week(s.now())), Long.MAX_VALUE);
            return Api.map("diamonds", String.valueOf(r.user.balanceCents * 2), "diamonds_dollar", Api.money(r.user.balanceCents),
                    "golds", "0", "golds_dollar", "0", "wallet_dollar", Api.money(r.user.balanceCents),
                    "today_data", t, "yesterday_data", y, "agent_name", "", "agent_phone", "", "token", "",
                    "contact", "", "exchange_text", null, "week_diamonds", String.valueOf(week * 2),
                    "week_diamonds_text", "This week: " + week * 2 + " diamonds");
        });
    }
}
