/*
 * Backend stand-in (NOT the real server): the endpoints the app calls, answered from state kept in
 * memory and seeded from /backend-data.json. Written from what the app sends and reads; only test
 * code (BackendServer.state()) can make a user a member.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FILES = "https://api.backend.example/files/";
    private static final List<String> NEEDS_LOGIN = Arrays.asList("/app/sso/logout", "/app/member/destroy",
            "/app/member/getMemberInfo", "/app/member/getAppMemberPlan", "/pay/aliPay/appPay", "/pay/wxPay/appPay",
            "/app/exam/brush/commit", "/app/exam/wrong/add", "/app/exam/favorite/add", "/app/exam/favorite/remove",
            "/app/exam/favorite/list", "/app/exam/wrong/list", "/app/exam/rank/myself", "/app/exam/history/commit",
            "/app/exam/history/search");

    // The seed file's shape.
    static class Seed {
        List<String> hosts;
        Map<String, String> control;
        Version version;
        List<User> users;
        List<Map<String, String>> plans;
        List<String> privileges;
        Map<String, List<String>> protocols;
        List<Scene> scenes;
        List<Repo> repos;
        Translate translate;
    }

    static class Version { int versionCode; String versionName, description; }

    static class User {
        String phonenumber, password, userName, memberFlag = "0", vipExpirationTime = "";
        int vipUsageCount;
        final Set<Integer> done = new LinkedHashSet<>(), wrong = new LinkedHashSet<>(), favorite = new LinkedHashSet<>();
        final Map<Integer, Object[]> history = new LinkedHashMap<>(); // materialId -> {playTime, time}
        int exams;
    }

    static class Scene { String abbr, name; List<String> materials; }

    static class Repo { int repoId, count; String repoName; List<Item> items; }

    static class Item { String type, title, answer, analysis; List<String> options; int right; }

    static class Translate { String appid, key; Map<String, String> words; }

    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Integer, Map<String, Object>> materials = new LinkedHashMap<>();
    private final Map<Integer, Integer> clicks = new HashMap<>();
    private final Map<Integer, Map<String, Object>> questions = new LinkedHashMap<>();
    private final Map<String, BackendServer.Reply> files = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    BackendHandler() throws Exception {
        seed = GSON.fromJson(new InputStreamReader(BackendHandler.class.getResourceAsStream("/backend-data.json"),
                StandardCharsets.UTF_8), Seed.class);
        for (User u : seed.users) users.put(u.phonenumber, u);
        BackendServer.Reply png = new BackendServer.Reply(200, "image/png", tinyPng());
        int id = 0;
        for (Scene s : seed.scenes) {
            String courseware = FILES + "courseware/" + s.name + ".pptx";
            files.put(path(courseware), new BackendServer.Reply(200, "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    ("Courseware of " + s.name + " (backend stand-in)").getBytes(StandardCharsets.UTF_8)));
            files.put(path(FILES + "cover/" + s.abbr + ".png"), png);
            for (String name : s.materials) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("materialId", ++id);
                m.put("materialName", name);
                m.put("materialCover", FILES + "cover/m" + id + ".png");
                m.put("materialContent", FILES + "video/m" + id + ".mp4");
                m.put("materialPreview", FILES + "video/m" + id + ".mp4");
                m.put("scenesAbbreviation", s.abbr);
                m.put("scenesName", s.name);
                m.put("scenesCourseware", courseware);
                m.put("coursewareCover", FILES + "cover/" + s.abbr + ".png");
                materials.put(id, m);
                clicks.put(id, 0);
                files.put(path(FILES + "cover/m" + id + ".png"), png);
                files.put(path(FILES + "video/m" + id + ".mp4"), new BackendServer.Reply(200, "video/mp4",
                        ("Video " + id + ": " + name + " (backend stand-in)").getBytes(StandardCharsets.UTF_8)));
            }
        }
        for (Repo r : seed.repos) {
            for (int n = 1; n <= r.count; n++) {
                Item item = r.items.get((n - 1) % r.items.size());
                List<Map<String, Object>> answers = new ArrayList<>();
                if ("05".equals(item.type)) {
                    answers.add(answer(item.answer, "", item.analysis, 1));
                } else {
                    for (int i = 0; i < item.options.size(); i++) {
                        answers.add(answer(String.valueOf((char) ('A' + i)), item.options.get(i), item.analysis, i == item.right ? 1 : 0));
                    }
                }
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("questionId", r.repoId * 1000 + n);
                q.put("repoId", r.repoId);
                q.put("questionType", item.type);
                q.put("questionTitle", n + ". " + item.title);
                q.put("answerList", answers);
                questions.put(r.repoId * 1000 + n, q);
            }
        }
    }

    // ---- for test code ----

    /** Makes the user a member (for a year) or not; only test code calls this. */
    public synchronized void setMember(String phone, boolean member) {
        User u = users.get(phone);
        u.memberFlag = member ? "1" : "0";
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        u.vipExpirationTime = member ? new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) : "";
    }

    /** Sets a launch switch: "paySwitch" or "advertisingSwitch". */
    public synchronized void setSwitch(String name, String value) {
        seed.control.put(name, value);
    }

    public synchronized void setVersion(int versionCode, String versionName, String description) {
        seed.version.versionCode = versionCode;
        seed.version.versionName = versionName;
        seed.version.description = description;
    }

    public synchronized void addUser(String phone, String password, String userName) {
        User u = new User();
        u.phonenumber = phone;
        u.password = password;
        u.userName = userName;
        users.put(phone, u);
    }

    /** Logs the user in as /app/sso/login would and returns the token. */
    public synchronized String login(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- requests ----

    boolean knows(String host) {
        return seed.hosts.contains(host);
    }

    /** Answers one request, or null for 404. path has one leading slash. */
    synchronized BackendServer.Reply handle(String host, String path, Map<String, String> p) {
        if (!knows(host)) return null;
        if (host.equals("fanyi-api.baidu.com")) return path.equals("/api/trans/vip/translate") ? translate(p) : null;
        if (path.startsWith("/files/")) return host.equals("api.backend.example") ? files.get(path) : null;
        User me = users.get(tokens.get(p.get("app_sso_token")));
        switch (path) {
            case "/app/resources/getAppControlInfo":
                return ok(seed.control);
            case "/app/version/getNewVersion":
                return ok(seed.version);
            case "/app/protocol/privacy":
            case "/app/protocol/user":
                List<String> page = seed.protocols.get(path.substring(path.lastIndexOf('/') + 1));
                return new BackendServer.Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>"
                        + page.get(0) + "</title></head><body><h3>" + page.get(0) + "</h3><p>" + page.get(1)
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            case "/app/sso/registered": {
                String phone = p.getOrDefault("phonenumber", "");
                if (!phone.matches("\\d{11}")) return err(500, "请正确填写手机号");
                if (p.getOrDefault("password", "").isEmpty()) return err(500, "请填写密码");
                if (!p.get("password").equals(p.get("repassword"))) return err(500, "两次输入的密码不一致");
                if (users.containsKey(phone)) return err(500, "该手机号已注册");
                addUser(phone, p.get("password"), "用户" + phone.substring(7));
                return ok(null, "注册成功");
            }
            case "/app/sso/login": {
                User u = users.get(p.get("phonenumber"));
                if (u == null || !u.password.equals(p.get("password"))) return err(500, "手机号或密码错误");
                return ok(Collections.singletonMap("app_sso_token", login(u.phonenumber)), "登录成功");
            }
            case "/app/resources/getMemberJurisdiction": {
                List<Map<String, String>> list = new ArrayList<>();
                for (String s : seed.privileges) list.add(Collections.singletonMap("content", s));
                return ok(list);
            }
            case "/app/resources/getAppMaterialList": {
                String scene = p.getOrDefault("scenesAbbreviation", "");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : materials.values()) {
                    if (scene.isEmpty() || scene.equals(m.get("scenesAbbreviation"))) list.add(material(m));
                }
                return ok(list);
            }
            case "/app/resources/getAppMaterialInfo": {
                Map<String, Object> m = materials.get(num(p.get("materialId")));
                return m == null ? err(500, "素材不存在") : ok(material(m));
            }
            case "/app/resources/learnsAdd": {
                Integer id = num(p.get("materialId"));
                if (!clicks.containsKey(id)) return err(500, "素材不存在");
                clicks.put(id, clicks.get(id) + 1);
                return ok(null);
            }
            case "/app/feedback/add": {
                if (p.getOrDefault("problemDescription", "").isEmpty() && p.getOrDefault("contactEmail", "").isEmpty()) {
                    return err(500, "请填写反馈内容");
                }
                feedback.add(new HashMap<>(p));
                return ok(null, "提交成功");
            }
            case "/app/exam/repo/detail":
            case "/app/exam/repo/search": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Repo r : seed.repos) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("repoId", r.repoId);
                    m.put("repoName", r.repoName);
                    if (path.endsWith("detail")) {
                        m.put("repoAmount", r.count);
                        m.put("doneAmount", me == null ? 0 : inRepo(me.done, r.repoId).size());
                    }
                    list.add(m);
                }
                return ok(list);
            }
            case "/app/exam/statistics": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("examCount", me == null ? 0 : me.exams);
                m.put("wrongCount", me == null ? 0 : me.wrong.size());
                return ok(m);
            }
            case "/app/exam/question/list": {
                int repoId = num(p.get("repoId"));
                List<Integer> ids = repoId == 0 ? new ArrayList<>(questions.keySet()) : inRepo(questions.keySet(), repoId);
                int size = Math.max(1, num(p.getOrDefault("pageSize", "10")));
                int from = Math.max(0, num(p.getOrDefault("pageNum", "1")) - 1) * size;
                // repoId 0 is the mock exam over every repository; its first page counts as an exam.
                if (me != null && repoId == 0 && from == 0) me.exams++;
                return rows(ids.size(), ids.subList(Math.min(from, ids.size()), Math.min(from + size, ids.size())), me);
            }
            case "/app/exam/practice": {
                List<Integer> ids = new ArrayList<>();
                for (String s : p.getOrDefault("repoIds", "").split(",")) {
                    if (s.trim().isEmpty()) continue;
                    ids.addAll(inRepo(questions.keySet(), num(s)));
                }
                Collections.shuffle(ids);
                ids = ids.subList(0, Math.min(ids.size(), num(p.getOrDefault("orderNum", "0"))));
                if (me != null) me.exams++;
                return ok(question(ids, me));
            }
            case "/app/exam/rank":
                return ok(rank(num(p.getOrDefault("rankQuantity", "10")), null));
            default:
                break;
        }
        // Everything below needs the token of a logged-in user.
        if (!NEEDS_LOGIN.contains(path)) return null;
        if (me == null) return err(401, "请先登录");
        switch (path) {
            case "/app/sso/logout":
                tokens.remove(p.get("app_sso_token"));
                return ok(null, "退出登录成功");
            case "/app/member/destroy":
                if (p.containsKey("phonenumber") && !me.phonenumber.equals(p.get("phonenumber"))) return err(500, "手机号与账号不符");
                users.remove(me.phonenumber);
                tokens.values().removeIf(me.phonenumber::equals);
                return ok(null, "注销成功");
            case "/app/member/getMemberInfo": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userName", me.userName);
                m.put("memberFlag", me.memberFlag);
                m.put("vipExpirationTime", me.vipExpirationTime);
                m.put("phonenumber", me.phonenumber);
                m.put("vipUsageCount", me.vipUsageCount);
                return ok(m);
            }
            case "/app/member/getAppMemberPlan":
                return ok(seed.plans);
            case "/pay/aliPay/appPay":
            case "/pay/wxPay/appPay": {
                Map<String, String> plan = null;
                for (Map<String, String> pl : seed.plans) if (pl.get("planId").equals(p.get("planId"))) plan = pl;
                if (plan == null) return err(500, "套餐不存在");
                // An order is recorded; paying it is the billing service's business and never happens here.
                Map<String, String> order = new LinkedHashMap<>();
                order.put("orderNo", "SO" + System.currentTimeMillis() + orders.size());
                order.put("payType", path.contains("ali") ? "aliPay" : "wxPay");
                order.put("phonenumber", me.phonenumber);
                order.put("planId", plan.get("planId"));
                order.put("amount", plan.get("actualPrice"));
                order.put("state", "unpaid");
                orders.add(order);
                Map<String, Object> m = new LinkedHashMap<>();
                if (path.contains("ali")) {
                    m.put("payBody", "out_trade_no=" + order.get("orderNo") + "&total_amount=" + order.get("amount")
                            + "&subject=" + plan.get("planName"));
                } else {
                    m.put("partnerid", "standin");
                    m.put("prepayid", order.get("orderNo"));
                    m.put("package", "Sign=WXPay");
                    m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    m.put("sign", md5(m.get("partnerid") + "" + m.get("prepayid") + m.get("noncestr") + m.get("timestamp")));
                }
                return ok(m);
            }
            case "/app/exam/brush/commit":
            case "/app/exam/wrong/add":
            case "/app/exam/favorite/add":
            case "/app/exam/favorite/remove": {
                Integer q = num(p.get("questionId"));
                if (!questions.containsKey(q)) return err(500, "题目不存在");
                if (path.contains("commit")) me.done.add(q);
                else if (path.contains("wrong")) me.wrong.add(q);
                else if (path.endsWith("add")) me.favorite.add(q);
                else me.favorite.remove(q);
                return ok(null);
            }
            case "/app/exam/favorite/list":
            case "/app/exam/wrong/list": {
                List<Integer> ids = inRepo(path.contains("favorite") ? me.favorite : me.wrong, num(p.get("repoId")));
                return rows(ids.size(), ids, me);
            }
            case "/app/exam/rank/myself":
                return ok(rank(Integer.MAX_VALUE, me).get(0));
            case "/app/exam/history/commit": {
                Integer id = num(p.get("materialId"));
                if (!materials.containsKey(id)) return err(500, "素材不存在");
                me.history.remove(id);
                me.history.put(id, new Object[]{p.getOrDefault("playTime", "00:00"), System.currentTimeMillis()});
                return ok(null);
            }
            case "/app/exam/history/search":
                return ok(history(me));
            default:
                return null;
        }
    }

    // ---- pieces ----

    private static String path(String url) {
        return url.substring(url.indexOf('/', 8));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static BackendServer.Reply json(Object o) {
        return new BackendServer.Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static BackendServer.Reply ok(Object data, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return json(m);
    }

    private static BackendServer.Reply ok(Object data) {
        return ok(data, "操作成功");
    }

    private static BackendServer.Reply err(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return json(m);
    }

    private static Map<String, Object> answer(String title, String content, String analysis, int right) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("answerTitle", title);
        a.put("answerContent", content);
        a.put("answerAnalysis", analysis);
        a.put("isRight", right);
        return a;
    }

    private Map<String, Object> material(Map<String, Object> m) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        copy.put("materialClickVolume", clicks.get(m.get("materialId")));
        return copy;
    }

    private static List<Integer> inRepo(Set<Integer> ids, int repoId) {
        List<Integer> list = new ArrayList<>();
        for (Integer q : ids) if (q / 1000 == repoId) list.add(q);
        return list;
    }

    private List<Map<String, Object>> question(List<Integer> ids, User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer id : ids) {
            Map<String, Object> q = new LinkedHashMap<>(questions.get(id));
            q.put("isFavorite", me != null && me.favorite.contains(id) ? 1 : 0);
            list.add(q);
        }
        return list;
    }

    private BackendServer.Reply rows(int total, List<Integer> ids, User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "查询成功");
        m.put("total", total);
        m.put("rows", question(ids, me));
        return json(m);
    }

    /** Score: questions done and not answered wrong. Ranked by score, ties in registration order. */
    private List<Map<String, Object>> rank(int quantity, User only) {
        List<User> all = new ArrayList<>(users.values());
        all.sort((a, b) -> score(b) - score(a));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < all.size() && list.size() < quantity; i++) {
            if (only != null && all.get(i) != only) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rank", i + 1);
            m.put("userName", all.get(i).userName);
            m.put("score", String.valueOf(score(all.get(i))));
            list.add(m);
        }
        return list;
    }

    private static int score(User u) {
        int s = 0;
        for (Integer q : u.done) if (!u.wrong.contains(q)) s++;
        return s;
    }

    /** The user's watch history, latest first, grouped into 今天 / 昨天 / 近7天 / 更早. */
    private List<Map<String, Object>> history(User me) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis(), day = 24L * 3600 * 1000;
        String[] names = {"今天", "昨天", "近7天", "更早"};
        long[] starts = {today, today - day, today - 7 * day, Long.MIN_VALUE};
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        List<Map.Entry<Integer, Object[]>> entries = new ArrayList<>(me.history.entrySet());
        Collections.reverse(entries);
        for (Map.Entry<Integer, Object[]> e : entries) {
            long time = (Long) e.getValue()[1];
            int g = 0;
            while (time < starts[g]) g++;
            Map<String, Object> m = materials.get(e.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("materialId", m.get("materialId"));
            item.put("materialName", m.get("materialName"));
            item.put("materialCover", m.get("materialCover"));
            item.put("playTime", e.getValue()[0]);
            item.put("watchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
            groups.computeIfAbsent(names[g], k -> new ArrayList<>()).add(item);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("timePeriod", e.getKey());
            m.put("materialDateList", e.getValue());
            list.add(m);
        }
        return list;
    }

    /** Baidu's translate API: checks the sign, then looks the text up in the seed word list. */
    private BackendServer.Reply translate(Map<String, String> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        String q = p.get("q"), from = p.get("from"), to = p.get("to");
        if (q == null || from == null || to == null || p.get("salt") == null || p.get("sign") == null) {
            m.put("error_code", "54000");
            m.put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else if (!seed.translate.appid.equals(p.get("appid"))) {
            m.put("error_code", "52003");
            m.put("error_msg", "UNAUTHORIZED USER");
        } else if (!md5(p.get("appid") + q + p.get("salt") + seed.translate.key).equalsIgnoreCase(p.get("sign"))) {
            m.put("error_code", "54001");
            m.put("error_msg", "Invalid Sign");
        } else {
            // The public Baidu translate API supports many target languages and honours the given
            // source language. This handler treats any target other than zh, or auto for text with
            // no Han characters, as English. It reports from as en or zh by that direction alone
            // and never reads the from value beyond its null check.
            boolean toZh = to.equals("zh") || (to.equals("auto") && !han(q));
            m.put("from", toZh ? "en" : "zh");
            m.put("to", toZh ? "zh" : "en");
            m.put("trans_result", Collections.singletonList(mapOf("src", q, "dst", lookUp(q.trim(), toZh))));
        }
        return json(m);
    }

    /** Longest known piece first (words for English, characters for Chinese); the rest stays as it is. */
    private String lookUp(String q, boolean toZh) {
        Map<String, String> dict = new HashMap<>();
        for (Map.Entry<String, String> e : seed.translate.words.entrySet()) {
            if (toZh) dict.put(e.getKey(), e.getValue());
            else dict.put(e.getValue(), e.getKey());
        }
        String[] tokens = toZh ? q.toLowerCase().split("\\s+") : q.split("");
        String sep = toZh ? " " : "";
        StringBuilder out = new StringBuilder();
        String last = "";
        for (int i = 0; i < tokens.length; ) {
            int end = tokens.length;
            while (end > i + 1 && !dict.containsKey(String.join(sep, Arrays.asList(tokens).subList(i, end)))) end--;
            String piece = String.join(sep, Arrays.asList(tokens).subList(i, end));
            String key = toZh ? piece.replaceAll("[^a-z' ]", "") : piece;
            piece = dict.getOrDefault(key, piece);
            // A space between pieces, except inside Chinese text.
            if (out.length() > 0 && !(han(last) && han(piece))) out.append(' ');
            out.append(piece);
            last = piece;
            i = end;
        }
        return out.toString();
    }

    private static boolean han(String s) {
        return s.matches(".*\\p{IsHan}.*");
    }

    private static Map<String, Object> mapOf(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small blue square, drawn here so the covers are real images. */
    private static byte[] tinyPng() throws Exception {
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 9; y++) img.setRGB(x, y, 0x419DE4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
