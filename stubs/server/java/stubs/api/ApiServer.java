// Stand-in for the app's API server (the backend behind net/AppNetService.kt): in-memory state seeded from seed.json.
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final int SIGN_POINTS = 10;

    interface Route {
        Object run(Req q);
    }

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class Req {
        final Map<String, String> params = new HashMap<>();
        User user;
        String token, host, msg = "操作成功", fileName;
        byte[] file;

        String param(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            if (param(k).isEmpty()) throw new Fail(msg);
            return param(k);
        }

        int intParam(String k, int d) {
            return toInt(param(k), d);
        }
    }

    static class User {
        final JsonObject info = new JsonObject();
        final JsonArray orders = new JsonArray();
        final JsonArray collects = new JsonArray();
        String password;
        JsonObject resume;

        String uid() {
            return info.get("uid").getAsString();
        }

        int points() {
            return info.get("sound_num").getAsInt();
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Integer, Set<String>> likes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final HttpServer http;
    private int nextUid = 1001, nextId = 1;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        routes();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("api.port", 8090);
        System.out.println("API server: http://localhost:" + start(port).port() + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] b = files.get(path.substring(7));
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(path);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            send(ex, b);
            return;
        }
        JsonObject out = new JsonObject();
        try {
            Route r = routes.get(path.startsWith("/api/") ? path.substring(5) : "");
            if (r == null) throw new Fail("接口不存在");
            Req q = request(ex);
            if (path.startsWith("/api/member/") && q.user == null) throw new Fail("请先登录");
            JsonElement data = gson.toJsonTree(r.run(q));
            out.addProperty("code", 1);
            out.addProperty("msg", q.msg);
            out.add("data", data);
        } catch (Fail f) {
            out.addProperty("code", 0);
            out.addProperty("msg", f.getMessage());
            out.add("data", null);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, byte[] b) throws IOException {
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private Req request(HttpExchange ex) throws IOException {
        Req q = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(q, body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
        } else if (body.length > 0) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (!json.isJsonObject()) throw new Fail("参数错误");
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) q.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        q.host = ex.getRequestHeaders().getFirst("Host");
        q.token = ex.getRequestHeaders().getFirst("token");
        q.user = q.token == null ? null : tokens.get(q.token);
        return q;
    }

    private static void multipart(Req q, byte[] body, String boundary) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, h);
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                q.fileName = fileName;
                q.file = value;
            } else if (name != null) {
                q.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private JsonArray seed(String key) {
        return seed.getAsJsonArray(key);
    }

    private static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (keep.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject find(JsonArray a, String key, String value, String notFound) {
        List<JsonObject> l = filter(a, o -> value.equals(str(o, key)));
        if (l.isEmpty()) throw new Fail(notFound);
        return l.get(0);
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonArray page(List<JsonObject> l, Req q) {
        int limit = Math.max(1, q.intParam("limit", 10)), from = Math.max(0, q.intParam("page", 1) - 1) * limit;
        JsonArray a = new JsonArray();
        for (int i = from; i < l.size() && i < from + limit; i++) a.add(l.get(i));
        return a;
    }

    private static int toInt(String s, int d) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return d;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject job(String id) {
        return find(seed("jobs"), "job_id", id, "职位不存在");
    }

    private User user(Req q) {
        User u = users.get(q.need("phone", "请输入手机号"));
        if (u == null) throw new Fail("该手机号未注册");
        return u;
    }

    private void checkCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "/" + type))) throw new Fail("验证码错误");
        codes.remove(phone + "/" + type);
    }

    private String newPassword(Req q) {
        String pass = q.need("password", "请输入新密码");
        if (pass.length() < 6) throw new Fail("密码至少6位");
        if (!pass.equals(q.param("repass"))) throw new Fail("两次密码不一致");
        return pass;
    }

    private JsonObject login(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), u);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"uid", "phone", "nick_name", "avatar"}) o.add(k, u.info.get(k));
        o.addProperty("token", token.toString());
        return o;
    }

    private JsonObject poster(User u) {
        JsonObject o = new JsonObject();
        o.add("avatar", u.info.get("avatar"));
        o.add("nick_name", u.info.get("nick_name"));
        o.addProperty("sex", u.resume == null ? 0 : toInt(str(u.resume, "sex"), 0));
        o.addProperty("uid", Integer.parseInt(u.uid()));
        return o;
    }

    private JsonObject post(JsonObject p, Req q) {
        JsonObject o = p.deepCopy();
        o.addProperty("comment_count", p.getAsJsonArray("comment").size());
        Set<String> s = likes.get(p.get("id").getAsInt());
        o.addProperty("like", q.user != null && s != null && s.contains(q.user.uid()) ? 1 : null);
        return o;
    }

    private JsonArray posts(Req q, Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : filter(seed("posts"), keep)) l.add(0, post(p, q));
        return page(l, q);
    }

    private JsonObject order(String jobId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("job_id", jobId);
        o.addProperty("create_time", now());
        o.add("job", job(jobId));
        return o;
    }

    private void routes() {
        routes.put("login/juhe_sms", q -> {
            String phone = q.need("phone", "请输入手机号"), type = q.need("type", "参数错误");
            if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式错误");
            if (!type.equals("login") && !users.containsKey(phone)) throw new Fail("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "/" + type, code);
            lastCodes.put(phone, code);
            System.out.println("[sms] phone=" + phone + " code=" + code);
            q.msg = "验证码已发送";
            return null;
        });
        routes.put("login/sms_login", q -> {
            String phone = q.need("phone", "请输入手机号");
            User u = users.get(phone);
            String name = u == null ? q.need("real_name", "请输入姓名") : null;
            checkCode(phone, "login", q.param("code"));
            if (u == null) {
                u = new User();
                u.info.addProperty("uid", String.valueOf(nextUid++));
                u.info.addProperty("phone", phone);
                u.info.addProperty("real_name", name);
                u.info.addProperty("nick_name", name);
                u.info.addProperty("avatar", "");
                for (String k : new String[]{"age", "edu", "job"}) u.info.addProperty(k, "");
                u.info.addProperty("sound_num", 0);
                u.info.addProperty("create_time", String.valueOf(now()));
                users.put(phone, u);
            }
            q.msg = "登录成功";
            return login(u);
        });
        routes.put("login/do_login", q -> {
            User u = users.get(q.need("phone", "请输入手机号"));
            if (u == null || u.password == null || !u.password.equals(q.param("password"))) throw new Fail("手机号或密码错误");
            q.msg = "登录成功";
            return login(u);
        });
        routes.put("login/forget_pass", q -> {
            User u = user(q);
            String pass = newPassword(q);
            checkCode(q.param("phone"), "forget", q.param("code"));
            u.password = pass;
            q.msg = "密码已重置";
            return null;
        });
        routes.put("member/change_password", q -> {
            String pass = newPassword(q);
            checkCode(str(q.user.info, "phone"), "change", q.param("code"));
            q.user.password = pass;
            q.msg = "密码已修改";
            return null;
        });
        routes.put("member/loginout", q -> {
            tokens.remove(q.token);
            q.msg = "已退出登录";
            return null;
        });
        routes.put("member/close_account", q -> {
            users.values().remove(q.user);
            tokens.values().removeIf(u -> u == q.user);
            q.msg = "账号已注销";
            return null;
        });
        routes.put("member/getUserInfo", q -> q.user.info);
        routes.put("member/update_info", q -> {
            for (String k : new String[]{"real_name", "age", "edu", "job"}) if (q.params.containsKey(k)) q.user.info.addProperty(k, q.param(k));
            q.msg = "保存成功";
            return null;
        });
        routes.put("member/resume", q -> q.user.resume);
        Route saveResume = q -> {
            if (q.user.resume == null) {
                q.user.resume = new JsonObject();
                q.user.resume.addProperty("id", q.user.uid());
                q.user.resume.addProperty("uid", q.user.uid());
                q.user.resume.addProperty("create_time", now());
            }
            q.user.resume.addProperty("update_time", now());
            for (String k : new String[]{"avatar", "real_name", "sex", "birthday", "job", "phone", "wx", "qq", "edu", "job_cate_id"}) {
                if (q.params.containsKey(k)) q.user.resume.addProperty(k, q.param(k));
            }
            q.msg = "保存成功";
            return null;
        };
        routes.put("member/save_resume", saveResume);
        routes.put("member/upload", q -> {
            if (q.file == null) throw new Fail("请选择文件");
            String name = (files.size() + 1) + "_" + q.fileName.replaceAll("[^A-Za-z0-9._-]", "");
            files.put(name, q.file);
            JsonObject o = new JsonObject();
            o.addProperty("images", "http://" + q.host + "/files/" + name);
            q.msg = "上传成功";
            return o;
        });
        routes.put("member/apply", q -> {
            String jobId = q.need("job_id", "参数错误");
            if (!filter(q.user.orders, o -> jobId.equals(str(o, "job_id"))).isEmpty()) throw new Fail("您已报名该职位");
            JsonObject o = order(jobId);
            o.addProperty("type", "1");
            q.user.orders.add(o);
            q.msg = "报名成功";
            return null;
        });
        routes.put("member/apply_list", q -> {
            String type = q.param("type");
            List<JsonObject> l = filter(q.user.orders, o -> type.isEmpty() || type.equals("0") || type.equals(str(o, "type")));
            Collections.reverse(l);
            return page(l, q);
        });
        routes.put("member/get_job_wx", q -> {
            JsonObject o = new JsonObject();
            o.add("wx", job(q.need("job_id", "参数错误")).get("wx"));
            return o;
        });
        routes.put("member/collect_add", q -> {
            String jobId = q.need("job_id", "参数错误");
            if (!filter(q.user.collects, o -> jobId.equals(str(o, "job_id"))).isEmpty()) throw new Fail("已收藏");
            q.user.collects.add(order(jobId));
            q.msg = "收藏成功";
            return null;
        });
        routes.put("member/collect_del", q -> {
            q.user.collects.remove(find(q.user.collects, "job_id", q.param("job_id"), "未收藏该职位"));
            q.msg = "已取消收藏";
            return null;
        });
        routes.put("member/collect_list", q -> {
            List<JsonObject> l = filter(q.user.collects, o -> true);
            Collections.reverse(l);
            return page(l, q);
        });
        routes.put("member/feedback", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", q.user.uid());
            o.addProperty("content", q.need("content", "请输入反馈内容"));
            o.addProperty("number", q.param("number"));
            o.addProperty("create_time", now());
            feedback.add(o);
            q.msg = "提交成功";
            return null;
        });
        routes.put("member/sign", q -> {
            String today = LocalDate.now().toString();
            if (today.equals(str(q.user.info, "last_sign"))) throw new Fail("今天已签到");
            q.user.info.addProperty("last_sign", today);
            q.user.info.addProperty("sound_num", q.user.points() + SIGN_POINTS);
            q.msg = "签到成功，积分+" + SIGN_POINTS;
            return q.user.points();
        });
        routes.put("index/product", q -> {
            JsonObject o = new JsonObject();
            o.add("list", page(filter(seed("products"), p -> true), q));
            o.addProperty("sound_num", q.user == null ? 0 : q.user.points());
            return o;
        });
        routes.put("member/redeem", q -> {
            JsonObject p = find(seed("products"), "id", q.param("id"), "商品不存在");
            int price = p.get("price").getAsInt();
            if (q.user.points() < price) throw new Fail("积分不足");
            q.user.info.addProperty("sound_num", q.user.points() - price);
            p.addProperty("order_count", p.get("order_count").getAsInt() + 1);
            q.msg = "兑换成功";
            return null;
        });
        routes.put("index/circle_list", q -> posts(q, p -> true));
        routes.put("member/my_circle", q -> posts(q, p -> q.user.uid().equals(str(p.getAsJsonObject("user"), "uid"))));
        routes.put("member/add_circle", q -> {
            String content = q.param("content"), url = q.param("url");
            if (content.isEmpty() && url.isEmpty()) throw new Fail("请输入内容");
            JsonObject p = new JsonObject();
            int id = 1;
            for (JsonElement e : seed("posts")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            p.addProperty("id", id);
            p.addProperty("cate_id", q.intParam("cate_id", 7));
            p.addProperty("content", content);
            p.addProperty("url", url);
            p.addProperty("audio_time", q.param("audio_time"));
            p.addProperty("create_time", now());
            p.add("user", poster(q.user));
            p.addProperty("likes_count", 0);
            p.add("comment", new JsonArray());
            seed("posts").add(p);
            q.msg = "发布成功";
            return null;
        });
        routes.put("member/like_circle", q -> like(q, true));
        routes.put("member/cancel_like_circle", q -> like(q, false));
        routes.put("member/comment_circle", q -> {
            JsonObject p = find(seed("posts"), "id", q.param("circle_id"), "动态不存在");
            JsonArray comments = p.getAsJsonArray("comment");
            JsonObject c = new JsonObject();
            int id = 1;
            for (JsonElement e : seed("posts")) for (JsonElement x : e.getAsJsonObject().getAsJsonArray("comment")) id = Math.max(id, x.getAsJsonObject().get("id").getAsInt() + 1);
            c.addProperty("id", id);
            c.addProperty("parent_id", q.intParam("parent_id", 0));
            c.addProperty("content", q.need("content", "请输入评论内容"));
            c.add("user", poster(q.user));
            comments.add(c);
            q.msg = "评论成功";
            return c;
        });
        routes.put("index/job_list", q -> {
            String type = q.param("type");
            JsonObject o = new JsonObject();
            o.add("list", page(filter(seed("jobs"), j -> type.isEmpty() || type.equals(str(j, "type"))), q));
            return o;
        });
        routes.put("index/search", q -> page(filter(seed("jobs"), j -> str(j, "job_name").contains(q.param("search"))), q));
        routes.put("index/hot", q -> seed("hot"));
        routes.put("index/job_detail", q -> job(q.need("job_id", "参数错误")));
        routes.put("index/rank", q -> page(filter(seed("ranking"), r -> true), q));
        routes.put("index/get_demand_type", q -> seed("demand_types"));
        routes.put("index/article", q -> {
            List<JsonObject> top = filter(seed("articles"), a -> a.get("top").getAsInt() == 1);
            JsonObject o = new JsonObject();
            o.add("top", top.isEmpty() ? null : top.get(0));
            o.add("list", page(filter(seed("articles"), a -> a.get("top").getAsInt() != 1), q));
            return o;
        });
        routes.put("index/article_detail", q -> find(seed("articles"), "id", q.param("id"), "文章不存在"));
        routes.put("index/company_detail", q -> find(seed("merchants"), "merchant_id", q.param("merchant_id"), "企业不存在"));
        routes.put("index/demand_detail", q -> find(seed("demands"), "id", q.param("demand_id"), "需求不存在"));
        routes.put("member/demand_apply", q -> {
            JsonObject d = find(seed("demands"), "id", q.param("demand_id"), "需求不存在");
            JsonArray apply = d.getAsJsonArray("apply");
            if (!filter(apply, a -> q.user.uid().equals(str(a.getAsJsonObject("user"), "uid"))).isEmpty()) throw new Fail("您已报名");
            JsonObject a = new JsonObject();
            a.add("user", poster(q.user));
            a.addProperty("status", 1);
            a.addProperty("create_time", now());
            apply.add(a);
            q.msg = "报名成功";
            return null;
        });
        routes.put("index/detail", q -> {
            String type = q.param("type").isEmpty() ? "0" : q.param("type");
            return find(seed("ads"), "type", type, "暂无广告");
        });
    }

    private Object like(Req q, boolean on) {
        JsonObject p = find(seed("posts"), "id", q.param("circle_id"), "动态不存在");
        Set<String> s = likes.computeIfAbsent(p.get("id").getAsInt(), k -> new HashSet<>());
        if (on ? !s.add(q.user.uid()) : !s.remove(q.user.uid())) throw new Fail(on ? "已点赞" : "未点赞");
        p.addProperty("likes_count", p.get("likes_count").getAsInt() + (on ? 1 : -1));
        q.msg = on ? "点赞成功" : "已取消点赞";
        return p.get("likes_count").getAsString();
    }
}
