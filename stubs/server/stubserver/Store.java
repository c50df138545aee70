// Stand-in for the app's backend: the in-memory data (seeded from seed.json) and the work of each endpoint.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class Store {

    static final int PAGE = 6;
    static final long DAY = 24 * 3600 * 1000L;
    private static final Gson GSON = new Gson();

    static class Ico {
        String select, no_select;
    }

    static class Choice {
        Integer id, days;
        String scope, original, name;
        Ico ico_status;
    }

    public static class User {
        public int id, industry_id, days_ago;
        public String phone, password, name, avatar, m_bg_url, region, qq, wx;
        public boolean recommend;
        transient long created;
    }

    public static class Photo {
        public int id, user_id, gallery_id, sort;
        public String image, description;
    }

    static class Play {
        String definition, play_url;
    }

    public static class Work {
        public int id, user_id, industry_id, original, cover_id, status, pv, days_ago;
        public String slug, type, name, cover, sale_url, description, video_url;
        public boolean recommend;
        public List<String> tags;
        List<Play> playInfo;
        List<Photo> photos;
        transient long created;
    }

    public static class Comment {
        public int id, gallery_id, user_id, parent_id, root_id, level, days_ago;
        public String content;
        public boolean read;
        transient long created;
    }

    public static class Act {
        public int user_id, target_id, days_ago;
        public boolean read;
        transient long created;
    }

    List<Choice> gallery_industry, gallery_scope, gallery_days, gallery_original, video_industry, user_industry, user_scope;
    Map<String, String> pages;
    public List<User> users;
    public List<Work> works;
    public List<Comment> comments;
    public List<Act> likes, favorites, follows;
    public final transient List<Photo> photos = new ArrayList<>();
    public final transient List<String[]> outbox = new ArrayList<>();
    public final transient List<String[]> complaints = new ArrayList<>();
    private final transient Map<String, String> codes = new HashMap<>();
    private final transient Map<String, String> checks = new HashMap<>();
    private final transient Map<String, Integer> tokens = new HashMap<>();
    private final transient Map<String, byte[]> uploads = new HashMap<>();
    private final transient List<String> tagNames = new ArrayList<>();
    private final transient Random random = new Random();
    private transient int seq = 100;

    static Store load() throws IOException {
        File seed = new File("stubs/server/seed.json");
        try (InputStream in = seed.exists() ? new FileInputStream(seed) : Store.class.getResourceAsStream("/seed.json")) {
            Store store = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
            store.init();
            return store;
        }
    }

    private void init() {
        long now = System.currentTimeMillis();
        for (User u : users) {
            u.created = now - u.days_ago * DAY;
        }
        for (Work w : works) {
            w.created = now - w.days_ago * DAY;
            for (String tag : w.tags) {
                tagId(tag);
            }
            for (Photo p : w.photos) {
                p.id = ++seq;
                p.user_id = w.user_id;
                p.gallery_id = w.id;
                p.sort = photos.size();
                photos.add(p);
            }
            if (!w.photos.isEmpty()) {
                w.cover_id = w.photos.get(0).id;
                w.cover = w.cover != null ? w.cover : w.photos.get(0).image;
            }
            w.photos = null;
        }
        for (Comment c : comments) {
            c.created = now - c.days_ago * DAY;
            Comment parent = comment(c.parent_id);
            c.level = parent == null ? 1 : parent.level + 1;
            c.root_id = parent == null ? 0 : parent.root_id == 0 ? parent.id : parent.root_id;
        }
        for (List<Act> acts : Arrays.asList(likes, favorites, follows)) {
            for (Act a : acts) {
                a.created = now - a.days_ago * DAY;
            }
        }
    }

    // ---- lookups used by the endpoints and by tests

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public Work work(String slug) {
        for (Work w : works) {
            if (w.slug.equals(slug)) {
                return w;
            }
        }
        return null;
    }

    Work work(int id) {
        for (Work w : works) {
            if (w.id == id) {
                return w;
            }
        }
        return null;
    }

    Comment comment(int id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Photo photo(int id) {
        for (Photo p : photos) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public List<Photo> photosOf(int galleryId) {
        List<Photo> list = filter(photos, p -> p.gallery_id == galleryId);
        list.sort(Comparator.comparingInt(p -> p.sort));
        return list;
    }

    byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        File f = new File("stubs/server/files/" + name);
        try (InputStream in = f.exists() ? new FileInputStream(f) : Store.class.getResourceAsStream("/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    String page(String name) {
        return pages.get(name);
    }

    private int tagId(String name) {
        if (!tagNames.contains(name)) {
            tagNames.add(name);
        }
        return tagNames.indexOf(name) + 1;
    }

    private User auth(Request r) {
        Integer id = tokens.get(r.token);
        return id == null ? null : user(id);
    }

    private static Act find(List<Act> acts, int user, int target) {
        for (Act a : acts) {
            if (a.user_id == user && a.target_id == target) {
                return a;
            }
        }
        return null;
    }

    private static int flag(List<Act> acts, User user, int target) {
        return user != null && find(acts, user.id, target) != null ? 1 : 0;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> List<T> newestFirst(List<T> list, Predicate<T> keep) {
        List<T> out = filter(list, keep);
        Collections.reverse(out);
        return out;
    }

    private static <T> JsonArray rows(List<T> list, int page, Function<T, JsonElement> row) {
        int from = Math.max(page - 1, 0) * PAGE;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE, list.size()); i++) {
            out.add(row.apply(list.get(i)));
        }
        return out;
    }

    private static <T> JsonArray rows(List<T> list, Function<T, JsonElement> row) {
        JsonArray out = new JsonArray();
        for (T t : list) {
            out.add(row.apply(t));
        }
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof String ? new JsonPrimitive((String) v) : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject ok(Object data) {
        return obj("status", 0, "message", "成功", "data", data);
    }

    static JsonObject fail(int status, String message) {
        return obj("status", status, "message", message, "data", null);
    }

    private static JsonObject notLoggedIn() {
        return fail(1, "请先登录");
    }

    private static JsonObject notFound() {
        return fail(404, "作品不存在");
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private String name(List<Choice> list, int id) {
        for (Choice c : list) {
            if (c.id == id && id != 0) {
                return c.name;
            }
        }
        return "";
    }

    private String saveUpload(Request.Upload up) {
        int dot = up.name.lastIndexOf('.');
        String name = "up" + (uploads.size() + 1) + (dot >= 0 ? up.name.substring(dot) : ".png");
        uploads.put(name, up.bytes);
        return "/files/" + name;
    }

    // ---- accounts

    JsonObject smsSend(Request r) {
        String phone = r.p("phone");
        String action = r.p("action");
        if (phone.length() != 11) {
            return fail(1, "请输入正确的手机号码");
        }
        if (!Arrays.asList("register", "find_pwd", "login").contains(action)) {
            return fail(1, "参数错误");
        }
        if (action.equals("register") && userByPhone(phone) != null) {
            return fail(1, "手机号已注册");
        }
        if (action.equals("find_pwd") && userByPhone(phone) == null) {
            return fail(1, "手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        outbox.add(new String[]{phone, code});
        System.out.println("[sms] " + phone + " " + action + " " + code);
        return ok(null);
    }

    private boolean takeCode(Request r) {
        String code = codes.get(r.p("phone"));
        if (code == null || !code.equals(r.p("smsCode"))) {
            return false;
        }
        codes.remove(r.p("phone"));
        return true;
    }

    JsonObject smsCheck(Request r) {
        if (!takeCode(r)) {
            return fail(1, "验证码错误");
        }
        String token = UUID.randomUUID().toString();
        checks.put(token, r.p("phone"));
        return ok(obj("check_token", token, "phone", r.p("phone")));
    }

    JsonObject register(Request r) {
        String phone = r.p("phone");
        if (userByPhone(phone) != null) {
            return fail(1, "手机号已注册");
        }
        if (!checks.containsValue(phone)) {
            return fail(1, "请先验证手机号");
        }
        if (r.p("password").trim().isEmpty()) {
            return fail(1, "密码不能为空");
        }
        if (r.p("name").trim().isEmpty()) {
            return fail(1, "昵称不能为空");
        }
        checks.values().remove(phone);
        User u = newUser(phone, r.p("name"), "");
        u.password = r.p("password");
        return ok(obj("id", u.id));
    }

    private User newUser(String phone, String name, String avatar) {
        User u = new User();
        u.id = ++seq;
        u.phone = phone;
        u.name = name.isEmpty() ? "用户" + phone.substring(phone.length() - 4) : name;
        u.avatar = avatar.isEmpty() ? "/files/avatar.png" : avatar;
        u.m_bg_url = "/files/bg.png";
        u.region = "";
        u.created = System.currentTimeMillis();
        users.add(u);
        return u;
    }

    private JsonObject session(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return ok(obj("user", obj("id", u.id, "phone", u.phone, "name", u.name, "avatar", u.avatar), "token", token));
    }

    JsonObject login(Request r) {
        User u = userByPhone(r.p("phone"));
        if (u == null) {
            return fail(1, "手机号未注册");
        }
        if (u.password == null || !u.password.equals(r.p("password"))) {
            return fail(1, "密码错误");
        }
        return session(u);
    }

    JsonObject thirdLogin(Request r, boolean qq) {
        String key = qq ? r.p("openid") : r.p("unionid");
        if (key.isEmpty()) {
            return fail(1, "参数错误");
        }
        User u = null;
        for (User x : users) {
            if (key.equals(qq ? x.qq : x.wx)) {
                u = x;
            }
        }
        if (!r.p("phone").isEmpty()) {
            if (!takeCode(r)) {
                return fail(1, "验证码错误");
            }
            u = userByPhone(r.p("phone"));
            if (u == null) {
                u = newUser(r.p("phone"), r.p("name"), r.p("avatar"));
            }
            if (qq) {
                u.qq = key;
            } else {
                u.wx = key;
            }
        }
        return u == null ? fail(1011, "请先绑定手机号") : session(u);
    }

    JsonObject password(Request r) {
        String phone = checks.get(r.p("check_token"));
        if (phone == null || !phone.equals(r.p("phone"))) {
            return fail(1, "验证已失效，请重新获取验证码");
        }
        if (r.p("password").isEmpty()) {
            return fail(1, "密码不能为空");
        }
        User u = userByPhone(phone);
        if (u == null) {
            return fail(1, "手机号未注册");
        }
        checks.remove(r.p("check_token"));
        u.password = r.p("password");
        return ok(null);
    }

    // ---- users

    private int followers(User u) {
        return filter(follows, a -> a.target_id == u.id).size();
    }

    private int views(User u) {
        int sum = 0;
        for (Work w : works) {
            sum += w.user_id == u.id ? w.pv : 0;
        }
        return sum;
    }

    private JsonObject userRow(User u, User me) {
        return obj("id", u.id, "name", u.name, "avatar", u.avatar, "region", u.region,
                "insustriesName", name(user_industry, u.industry_id),
                "follow_count", filter(follows, a -> a.user_id == u.id).size(),
                "followers_count", followers(u), "galleries_views_count", views(u),
                "isFollow", flag(follows, me, u.id), "isFollowed", me != null && find(follows, u.id, me.id) != null ? 1 : 0,
                "isUserSelf", me != null && me.id == u.id);
    }

    JsonObject info(Request r, int id) {
        User u = user(id);
        if (u == null) {
            return fail(1, "用户不存在");
        }
        User me = auth(r);
        JsonObject data = userRow(u, me);
        data.addProperty("industry_id", u.industry_id);
        data.addProperty("industry_name", name(user_industry, u.industry_id));
        data.addProperty("m_bg_url", u.m_bg_url);
        data.addProperty("phone", u.phone);
        data.addProperty("galleries_likes_count", filter(likes, a -> work(a.target_id).user_id == u.id).size());
        data.addProperty("unread_message_count", me == u ? unread(u) : 0);
        return ok(data);
    }

    JsonObject followList(Request r, int id, boolean followers) {
        User me = auth(r);
        List<Act> acts = newestFirst(follows, a -> (followers ? a.target_id : a.user_id) == id);
        return ok(rows(acts, r.i("page"), a -> userRow(user(followers ? a.user_id : a.target_id), me)));
    }

    JsonObject designers(Request r) {
        User me = auth(r);
        int industry = r.i("industry");
        String scope = r.p("scope");
        List<User> list = filter(users, u -> (industry == 0 || u.industry_id == industry) && (!scope.equals("recommend") || u.recommend));
        if (scope.equals("new")) {
            list.sort((a, b) -> Long.compare(b.created, a.created));
        } else {
            list.sort((a, b) -> followers(b) - followers(a));
        }
        return ok(rows(list, r.i("page"), u -> userRow(u, me)));
    }

    JsonObject follow(Request r) {
        User me = auth(r);
        User u = user(r.i("user_id"));
        if (me == null) {
            return notLoggedIn();
        }
        if (u == null) {
            return fail(1, "用户不存在");
        }
        if (u == me) {
            return fail(1, "不能关注自己");
        }
        Act a = find(follows, me.id, u.id);
        if (r.p("type").equals("follow")) {
            if (a == null) {
                follows.add(act(me.id, u.id));
            }
        } else if (r.p("type").equals("cancel")) {
            follows.remove(a);
        } else {
            return fail(1, "参数错误");
        }
        return ok(obj("isFollow", flag(follows, me, u.id), "isFollowed", find(follows, u.id, me.id) != null ? 1 : 0));
    }

    private static Act act(int user, int target) {
        Act a = new Act();
        a.user_id = user;
        a.target_id = target;
        a.created = System.currentTimeMillis();
        return a;
    }

    // ---- lists

    JsonObject industries(String kind) {
        if (kind.equals("videos")) {
            return ok(obj("video_industry", video_industry));
        }
        if (kind.equals("users")) {
            return ok(obj("user_industry", user_industry, "user_scope", user_scope));
        }
        return ok(obj("gallery_industry", gallery_industry, "gallery_scope", gallery_scope,
                "gallery_days", gallery_days, "gallery_original", gallery_original));
    }

    private static int original(String value) {
        return value.equals("true") || value.equals("1") ? 1 : value.equals("false") || value.equals("0") ? 0 : -1;
    }

    private int likesOf(Work w) {
        return filter(likes, a -> a.target_id == w.id).size();
    }

    private int commentsOf(Work w) {
        return filter(comments, c -> c.gallery_id == w.id).size();
    }

    private JsonObject workRow(Work w) {
        User u = user(w.user_id);
        return obj("id", w.id, "slug", w.slug, "type", w.type, "name", w.name, "cover", w.cover,
                "user_id", u.id, "user_name", u.name, "avatar", u.avatar, "original", w.original, "status", w.status,
                "likes_count_total", likesOf(w), "comments_count", commentsOf(w), "pv_total", w.pv,
                "created_at", date(w.created));
    }

    // GalleriesModel rows: the app reads a row's id as its author's id (the "userid" of SearchActivity)
    private JsonObject listRow(Work w) {
        JsonObject o = workRow(w);
        o.addProperty("id", w.user_id);
        return o;
    }

    JsonObject works(Request r, boolean videos) {
        int industry = r.i("industry");
        String scope = r.p("scope");
        int days = r.i("days");
        int original = original(r.p("original"));
        String key = r.p("key").trim();
        int tid = r.i("tid");
        long since = System.currentTimeMillis() - days * DAY;
        List<Work> list = filter(works, w -> w.type.equals("gallery") != videos
                && (industry == 0 || w.industry_id == industry)
                && (!scope.equals("recommend") || w.recommend)
                && (days <= 0 || w.created >= since)
                && (original < 0 || w.original == original)
                && (key.isEmpty() || w.name.contains(key) || user(w.user_id).name.contains(key) || w.tags.stream().anyMatch(t -> t.contains(key)))
                && (tid <= 0 || tid <= tagNames.size() && w.tags.contains(tagNames.get(tid - 1))));
        if (scope.equals("hot")) {
            list.sort((a, b) -> b.pv - a.pv);
        } else {
            list.sort((a, b) -> Long.compare(b.created, a.created));
        }
        return ok(obj("galleryCount", list.size(), "gallery", rows(list, r.i("page"), this::listRow)));
    }

    JsonObject userWorks(Request r, int id) {
        List<Work> list;
        if (r.p("favorite").equals("true") || r.p("like").equals("true")) {
            List<Act> acts = r.p("like").equals("true") ? likes : favorites;
            list = new ArrayList<>();
            for (Act a : newestFirst(acts, a -> a.user_id == id)) {
                list.add(work(a.target_id));
            }
        } else {
            int original = original(r.p("original"));
            list = filter(works, w -> w.user_id == id && (original < 0 || w.original == original));
            list.sort((a, b) -> Long.compare(b.created, a.created));
        }
        return ok(rows(list, r.i("page"), this::workRow));
    }

    // ---- one gallery or video

    private JsonObject photoRow(Photo p) {
        return obj("id", p.id, "image", p.image, "description", p.description == null ? "" : p.description);
    }

    JsonObject details(Request r, String slug, boolean video) {
        Work w = work(slug);
        if (w == null || video && w.type.equals("gallery")) {
            return notFound();
        }
        w.pv++;
        User me = auth(r);
        User u = user(w.user_id);
        JsonObject gallery = workRow(w);
        gallery.addProperty("industry", name(gallery_industry, w.industry_id));
        gallery.addProperty("industry_id", w.industry_id);
        JsonArray tags = new JsonArray();
        for (String tag : w.tags) {
            tags.add(obj("id", tagId(tag), "name", tag));
        }
        List<Work> recent = filter(works, x -> x.user_id == u.id && x != w && x.type.equals("gallery"));
        recent.sort((a, b) -> Long.compare(b.created, a.created));
        JsonObject data = obj("type", w.type, "gallery", gallery,
                "user", obj("id", u.id, "name", u.name, "avatar", u.avatar, "region", u.region),
                "userIndustry", u.industry_id == 0 ? null : obj("id", u.industry_id, "name", name(user_industry, u.industry_id)),
                "tags", tags, "like", flag(likes, me, w.id), "isFav", flag(favorites, me, w.id),
                "isFollow", flag(follows, me, u.id), "isFollowed", me != null && find(follows, u.id, me.id) != null ? 1 : 0,
                "photos", rows(photosOf(w.id), this::photoRow),
                "recent", rows(recent.subList(0, Math.min(10, recent.size())), x -> obj("id", x.id, "slug", x.slug,
                        "cover", x.cover, "name", x.name, "user_id", x.user_id)));
        if (!w.type.equals("gallery")) {
            data.add("videos", obj("description", w.description, "video_url", w.video_url,
                    "playInfo", w.playInfo == null ? new ArrayList<Play>() : w.playInfo));
        }
        return ok(data);
    }

    private JsonObject commentRow(Comment c) {
        User u = user(c.user_id);
        Comment parent = comment(c.parent_id);
        User pu = parent == null ? null : user(parent.user_id);
        return obj("id", c.id, "user_id", u.id, "name", u.name, "avatar", u.avatar, "content", c.content,
                "created_at", date(c.created), "level", c.level, "p_user_id", pu == null ? 0 : pu.id,
                "p_user_name", pu == null ? "" : pu.name,
                "child", rows(filter(comments, x -> x.root_id == c.id && c.root_id == 0), this::commentRow));
    }

    JsonObject comments(Request r, String slug) {
        Work w = work(slug);
        if (w == null) {
            return notFound();
        }
        return ok(rows(newestFirst(comments, c -> c.gallery_id == w.id && c.parent_id == 0), r.i("page"), this::commentRow));
    }

    JsonObject newComment(Request r, String slug) {
        Work w = work(slug);
        User me = auth(r);
        if (w == null) {
            return notFound();
        }
        if (me == null) {
            return notLoggedIn();
        }
        if (r.p("comment").trim().isEmpty()) {
            return fail(1009, "评论内容不能为空");
        }
        Comment parent = comment(r.i("parentId"));
        if (r.i("parentId") != 0 && (parent == null || parent.gallery_id != w.id)) {
            return fail(1, "评论不存在");
        }
        Comment c = new Comment();
        c.id = ++seq;
        c.gallery_id = w.id;
        c.user_id = me.id;
        c.content = r.p("comment");
        c.parent_id = parent == null ? 0 : parent.id;
        c.level = parent == null ? 1 : parent.level + 1;
        c.root_id = parent == null ? 0 : parent.root_id == 0 ? parent.id : parent.root_id;
        c.created = System.currentTimeMillis();
        comments.add(c);
        return ok(commentRow(c));
    }

    JsonObject mark(Request r, String slug, List<Act> acts) {
        Work w = work(slug);
        User me = auth(r);
        if (w == null) {
            return notFound();
        }
        if (me == null) {
            return notLoggedIn();
        }
        if (find(acts, me.id, w.id) == null) {
            acts.add(act(me.id, w.id));
        }
        return ok(obj("count", filter(acts, a -> a.target_id == w.id).size()));
    }

    JsonObject unmark(Request r, int id, List<Act> acts) {
        User me = auth(r);
        if (me == null) {
            return notLoggedIn();
        }
        acts.remove(find(acts, me.id, id));
        return ok(null);
    }

    private JsonObject own(User me, Work w) {
        return me == null ? notLoggedIn() : w == null ? notFound() : w.user_id != me.id ? fail(1, "无权操作") : null;
    }

    JsonObject deleteWork(Request r, String slug) {
        Work w = work(slug);
        JsonObject refused = own(auth(r), w);
        if (refused != null) {
            return refused;
        }
        works.remove(w);
        photos.removeIf(p -> p.gallery_id == w.id);
        comments.removeIf(c -> c.gallery_id == w.id);
        likes.removeIf(a -> a.target_id == w.id);
        favorites.removeIf(a -> a.target_id == w.id);
        return ok(null);
    }

    JsonObject complain(Request r, int id) {
        User me = auth(r);
        if (me == null) {
            return notLoggedIn();
        }
        if (work(id) == null) {
            return notFound();
        }
        if (r.p("reason").trim().isEmpty()) {
            return fail(1, "请输入举报理由");
        }
        complaints.add(new String[]{String.valueOf(id), String.valueOf(me.id), r.p("reason")});
        return ok(null);
    }

    // ---- messages the user received

    private List<Act> likesFor(User me) {
        return newestFirst(likes, a -> a.user_id != me.id && work(a.target_id).user_id == me.id);
    }

    private List<Comment> commentsFor(User me) {
        return newestFirst(comments, c -> c.user_id != me.id && (work(c.gallery_id).user_id == me.id
                || comment(c.parent_id) != null && comment(c.parent_id).user_id == me.id));
    }

    private List<Act> followsFor(User me) {
        return newestFirst(follows, a -> a.target_id == me.id);
    }

    JsonObject messages(Request r, String kind) {
        User me = auth(r);
        if (me == null) {
            return notLoggedIn();
        }
        JsonArray data;
        if (kind.equals("likes")) {
            List<Act> list = likesFor(me);
            data = rows(list, r.i("page"), a -> {
                Work w = work(a.target_id);
                User u = user(a.user_id);
                return obj("slug", w.slug, "cover", w.cover, "title", w.name, "user_id", u.id, "name", u.name,
                        "avatar", u.avatar, "created_at", date(a.created));
            });
            list.forEach(a -> a.read = true);
        } else if (kind.equals("comments")) {
            List<Comment> list = commentsFor(me);
            data = rows(list, r.i("page"), c -> {
                Work w = work(c.gallery_id);
                User u = user(c.user_id);
                return obj("slug", w.slug, "cover", w.cover, "user_id", u.id, "name", u.name, "avatar", u.avatar,
                        "content", c.content, "comment_comment_id", c.id, "created_at", date(c.created));
            });
            list.forEach(c -> c.read = true);
        } else {
            List<Act> list = followsFor(me);
            data = rows(list, r.i("page"), a -> {
                User u = user(a.user_id);
                return obj("user_id", u.id, "name", u.name, "avatar", u.avatar, "created_at", date(a.created),
                        "isFollow", flag(follows, me, u.id), "isFollowed", 1);
            });
            list.forEach(a -> a.read = true);
        }
        return ok(data);
    }

    int unread(User u) {
        return filter(likesFor(u), a -> !a.read).size() + filter(commentsFor(u), c -> !c.read).size()
                + filter(followsFor(u), a -> !a.read).size();
    }

    // ---- publishing

    JsonObject newPhotos(Request r) {
        User me = auth(r);
        return me == null ? notLoggedIn() : ok(rows(filter(photos, p -> p.user_id == me.id && p.gallery_id == 0), this::photoRow));
    }

    JsonObject upload(Request r) {
        User me = auth(r);
        if (me == null) {
            return notLoggedIn();
        }
        List<Photo> added = new ArrayList<>();
        for (Request.Upload up : r.files("photos[]")) {
            Photo p = new Photo();
            p.image = saveUpload(up);
            p.id = ++seq;
            p.user_id = me.id;
            p.description = "";
            photos.add(p);
            added.add(p);
        }
        return ok(rows(added, this::photoRow));
    }

    JsonObject photo(Request r, int id, String action) {
        User me = auth(r);
        Photo p = photo(id);
        if (me == null) {
            return notLoggedIn();
        }
        if (p == null || p.user_id != me.id) {
            return fail(1, "照片不存在");
        }
        if (action.equals("delete")) {
            photos.remove(p);
        } else {
            p.description = r.p("desc");
        }
        return ok(photoRow(p));
    }

    private JsonObject save(Request r, Work w) {
        if (r.p("title").trim().isEmpty()) {
            return fail(1, "标题不能为空");
        }
        w.name = r.p("title");
        w.industry_id = r.i("industry");
        w.original = r.i("original");
        w.sale_url = r.p("sale_url");
        w.tags = new ArrayList<>(r.all("tags[]"));
        for (String tag : w.tags) {
            tagId(tag);
        }
        for (Photo p : photos) {
            if (p.gallery_id == w.id) {
                p.gallery_id = 0;
            }
        }
        List<String> ids = r.all("photos_id[]");
        for (int i = 0; i < ids.size(); i++) {
            Photo p = photo(Integer.parseInt(ids.get(i)));
            if (p != null && p.user_id == w.user_id) {
                p.gallery_id = w.id;
                p.sort = i;
            }
        }
        Photo cover = photo(r.i("cover_id"));
        if (r.file("cover") != null) {
            w.cover = saveUpload(r.file("cover"));
        } else if (cover != null && r.i("cover_id") != w.cover_id) {
            w.cover = cover.image;
        }
        w.cover_id = r.i("cover_id");
        if (w.cover == null) {
            List<Photo> list = photosOf(w.id);
            w.cover = list.isEmpty() ? "/files/bg.png" : list.get(0).image;
        }
        if (!works.contains(w)) {
            works.add(w);
        }
        return ok(obj("id", w.id, "slug", w.slug));
    }

    JsonObject post(Request r) {
        User me = auth(r);
        if (me == null) {
            return notLoggedIn();
        }
        Work w = new Work();
        w.id = ++seq;
        w.slug = "g" + w.id;
        w.type = "gallery";
        w.user_id = me.id;
        w.status = 1;
        w.created = System.currentTimeMillis();
        return save(r, w);
    }

    JsonObject edit(Request r, String slug) {
        Work w = work(slug);
        JsonObject refused = own(auth(r), w);
        if (refused != null) {
            return refused;
        }
        return ok(obj("gallery", obj("id", w.id, "slug", w.slug, "name", w.name, "cover", w.cover, "cover_id", w.cover_id,
                "industry_id", w.industry_id, "original", w.original, "sale_url", w.sale_url),
                "photos", rows(photosOf(w.id), this::photoRow), "tagsArray", w.tags));
    }

    JsonObject editPost(Request r, String slug) {
        Work w = work(slug);
        JsonObject refused = own(auth(r), w);
        return refused != null ? refused : save(r, w);
    }
}
