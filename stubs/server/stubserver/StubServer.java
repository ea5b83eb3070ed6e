/*
 * Stand-in for the servers the code talks to, which can't be had here: the LGCommon backend
 * (LgCommonHttpSetting, common.backend.example), the IP-location service of LocationManager
 * (ip.ws.126.net/ipquery) and the two upload hosts named in AppActivity
 * (app.outfit-service.example, common.account-service.example). stubs/hosts maps these names to
 * 127.0.0.1, so the code's own URLs reach this server. Its data is ../data.json and ../pics/;
 * state lives in memory and starts from the data file at each start. Payments answer unpaid.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

    static final String BASE = "http://common.backend.example";
    /** A change request waits this long before another assistant may be chosen (48 hours; tests may shorten it). */
    public static long CHANGE_WAIT_MS = 48L * 3600 * 1000;
    static final Pattern PICTURE = Pattern.compile("/(pics|uploads)/([^/]+?)(?:_(\\d+)x(\\d+)(?:\\.png)?)?");
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static HttpServer server;
    private final File dir;
    private final File uploadDir = new File(System.getProperty("java.io.tmpdir"), "stubserver-uploads");
    private final JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> shadows = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    private final Map<Long, JsonObject> binds = new HashMap<>();
    private final Set<Long> trialUsed = new HashSet<>();
    private final Random random = new Random();
    private long nextUid, nextBindId = 1, uploadSeq = System.currentTimeMillis();

    /**
     * Starts the server once per JVM on 127.0.0.1, port from the system property stub.port
     * (default 80). Later calls, also from another class loader, return at once.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty("stubserver.running") != null)
            return;
        System.setProperty("java.awt.headless", "true");
        int port = Integer.getInteger("stub.port", 80);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", new StubServer(new File(System.getProperty("stub.dir", "stubs/server"))));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put("stubserver.server", server);
        System.setProperty("stubserver.running", String.valueOf(port));
        System.out.println("[StubServer] listening on 127.0.0.1:" + port);
    }

    /** Starts the server if needed and puts its state back to the data file's, as a restart does. */
    public static synchronized void reset() throws IOException {
        start();
        // the one server, also when another class loader (another Robolectric sandbox) started it
        HttpServer running = (HttpServer) System.getProperties().get("stubserver.server");
        running.removeContext("/");
        running.createContext("/", new StubServer(new File(System.getProperty("stub.dir", "stubs/server"))));
    }

    /** The SMS code last issued for this mobile and specifier (it is only printed to the log), or null. */
    public static String smsCode(String mobile, String specifier) {
        return System.getProperty("stubserver.sms." + mobile + "." + specifier);
    }

    /** What the last upload to this path that the server took had: its fields, " -> ", the stored file's URL; or null. */
    public static String upload(String path) {
        return System.getProperty("stubserver.upload." + path);
    }

    /** The pay password (as the app sent it) that the server last stored for this mobile, or null. */
    public static String payPassword(String mobile) {
        return System.getProperty("stubserver.payPassword." + mobile);
    }

    StubServer(File dir) throws IOException {
        this.dir = dir;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("password", md5(s(u, "password")));
            if (!s(u, "payPassword").isEmpty())
                u.addProperty("payPassword", md5(s(u, "payPassword")));
            users.add(u);
            nextUid = Math.max(nextUid, u.get("uId").getAsLong() + 1);
        }
        for (JsonElement e : data.getAsJsonArray("shadows"))
            shadows.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("comments"))
            comments.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("binds")) {
            JsonObject b = e.getAsJsonObject();
            newBind(b.get("customerId").getAsLong(), b.get("shadowAssistantId").getAsLong(), s(b, "bindOrigin"));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher pic = PICTURE.matcher(path);
            if (pic.matches()) {
                picture(ex, pic);
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else if (path.equals("/ipquery")) {
                // The service answers a script in GBK; LocationManager parses from the first brace.
                String body = "var lo=\"\", lc=\"\";\nvar localAddress=" + new Gson().toJson(data.get("location"));
                send(ex, 200, "application/javascript; charset=GBK", body.getBytes(Charset.forName("GBK")));
            } else if (path.startsWith("/api/transaction/baofu/")) {
                html(ex, "支付", "未支付: 这里没有支付通道,订单未支付。");
            } else if (path.equals("/api/transaction/query/wallet")) {
                html(ex, "余额交易记录", "暂无交易记录。");
            } else {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                params(ex, p, files);
                JsonObject reply;
                synchronized (this) {
                    reply = api(path, p, files);
                }
                if (reply == null)
                    send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, "application/json; charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away, e.g. a paused download
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    JsonObject api(String path, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        JsonObject u, s, b;
        switch (path) {
        // ---- account and SMS
        case "/api/mobileMessage/send": {
            String m = p.get("mobile"), sp = p.get("specifier");
            if (m == null || !m.matches("1\\d{10}"))
                return no("请输入正确的手机号");
            if (sp == null || !sp.matches("[1-4]"))
                return no("验证码类型不正确");
            boolean known = userByMobile(m) != null;
            if (known && (sp.equals("1") || sp.equals("4")))
                return no("该手机号已注册");
            if (!known && (sp.equals("2") || sp.equals("3")))
                return no("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            System.setProperty("stubserver.sms." + m + "." + sp, code);
            System.out.println("[StubServer] SMS code for " + m + " (specifier " + sp + "): " + code);
            return ok("验证码已发送");
        }
        case "/api/mobileMessage/check":
            return codeOk(p.get("mobile"), p.get("specifier"), p.get("code")) ? ok("验证码正确") : no("验证码错误");
        case "/api/customer/register": {
            String m = p.get("mobile");
            if (m == null || userByMobile(m) != null)
                return no("该手机号已注册");
            if (s(p, "password").isEmpty())
                return no("请输入密码");
            if (!useCode(m, "1", p.get("mobileCode")))
                return no("验证码错误");
            u = new JsonObject();
            u.addProperty("uId", nextUid++);
            u.addProperty("username", m);
            u.addProperty("mobile", m);
            u.addProperty("password", p.get("password"));
            u.addProperty("customerMoney", 0);
            u.addProperty("setPayPwd", false);
            u.addProperty("bindMobile", true);
            users.add(u);
            return ok("注册成功");
        }
        case "/api/customer/login":
            u = userByMobile(p.get("mobile"));
            if (u == null)
                return no("用户不存在");
            if (!s(u, "password").equalsIgnoreCase(s(p, "password")))
                return no("密码错误");
            return ok("登录成功", userJson(u));
        case "/api/customer/resetPwd":
            u = userByMobile(p.get("mobile"));
            if (u == null)
                return no("该手机号未注册");
            if (s(p, "password").isEmpty())
                return no("请输入密码");
            if (!useCode(p.get("mobile"), "2", p.get("mobileCode")))
                return no("验证码错误");
            u.addProperty("password", p.get("password"));
            return ok("密码重置成功");
        case "/api/customer/updatePassword":
            u = userById(p.get("uId"));
            if (u == null)
                return no("用户不存在");
            if (!s(u, "password").equalsIgnoreCase(s(p, "oldPassword")))
                return no("原密码错误");
            if (s(p, "newPassword").isEmpty())
                return no("请输入新密码");
            u.addProperty("password", p.get("newPassword"));
            return ok("密码修改成功");
        case "/api/customer/resetPayPwd":
            u = userById(p.get("id"));
            if (u == null || !s(u, "mobile").equals(p.get("mobile")))
                return no("用户不存在");
            if (s(p, "PayPassword").isEmpty())
                return no("请输入支付密码");
            if (!useCode(p.get("mobile"), "3", p.get("mobileCode")))
                return no("验证码错误");
            u.addProperty("payPassword", p.get("PayPassword"));
            System.setProperty("stubserver.payPassword." + p.get("mobile"), p.get("PayPassword"));
            u.addProperty("setPayPwd", true);
            return ok("支付密码设置成功");
        case "/api/customer/bindMobile": {
            u = userById(p.get("id"));
            String m = p.get("mobile");
            if (u == null)
                return no("用户不存在");
            if (!s(u, "password").equalsIgnoreCase(s(p, "password")))
                return no("登录密码错误");
            if (m == null || userByMobile(m) != null)
                return no("该手机号已被绑定");
            if (!useCode(m, "4", p.get("mobileCode")))
                return no("验证码错误");
            u.addProperty("mobile", m);
            u.addProperty("username", m);
            u.addProperty("bindMobile", true);
            return ok("绑定成功");
        }
        case "/api/customer/save": {
            u = userById(p.get("id"));
            if (u == null)
                return no("用户不存在");
            String[] keys = {"nickName", "nickName", "proxyBirthday", "birthday", "sex", "sex", "industry", "industry",
                    "school", "school", "address", "nowcity", "hobby", "interest", "appearPlace", "homecity",
                    "referrer", "referrer"};
            for (int i = 0; i < keys.length; i += 2)
                if (p.containsKey(keys[i]))
                    u.addProperty(keys[i + 1], p.get(keys[i]));
            return ok("保存成功");
        }
        case "/api/customer/uploadPhoto":
            u = userById(p.get("uId"));
            if (u == null)
                return no("用户不存在");
            if (!files.containsKey("file"))
                return no("没有上传文件");
            u.addProperty("photo", store(p.get("file"), files.get("file")));
            System.setProperty("stubserver.upload." + path, p + " -> " + s(u, "photo"));
            return ok("上传成功", u.get("photo"));
        // ---- uploads of the game host (AppActivity)
        case "/dp/app/reqApp/result/reqStarUploadSign":
        case "/dp/app/reqApp/result/userUploadDress":
        case "/dp/app/reqApp/result/applyTalentUploadPhoto.do": {
            if (!files.containsKey("fileUp"))
                return no("没有上传文件");
            String url = store(p.get("fileUp"), files.get("fileUp"));
            System.setProperty("stubserver.upload." + path, p + " -> " + url);
            System.out.println("[StubServer] " + path + " userId=" + p.get("userId") + " typeId=" + p.get("typeId")
                    + " type=" + p.get("type") + " -> " + url);
            JsonObject r = ok("上传成功");
            r.addProperty(path.endsWith("reqStarUploadSign") ? "retCode" : "url", url);
            return r;
        }
        // ---- shadow assistants
        case "/api/shadow/findShadowAssistantService.json": {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : shadows)
                if (s(x, "city").replace("市", "").equals(s(p, "city").replace("市", "")) || s(p, "city").isEmpty())
                    if (has(x, "gender", p.get("gender"), true) && has(x, "language", p.get("language"), false)
                            && has(x, "serviceDay", p.get("serviceDay"), true) && has(x, "serviceTime", p.get("serviceTime"), true))
                        list.add(x);
            Comparator<JsonObject> order = "2".equals(p.get("sort"))
                    ? Comparator.comparingLong(x -> -x.get("customerCount").getAsLong())
                    : Comparator.comparing((JsonObject x) -> s(x, "joinTime")).reversed();
            list.sort(order);
            return ok("", page(list, p));
        }
        case "/api/shadow/findShadowAssistantById.json":
            s = shadowById(p.get("id"));
            return s == null ? no("影子助手不存在") : ok("", s);
        case "/api/shadow/shadowAssistantBindService.json": {
            u = userById(p.get("customerId"));
            s = shadowById(p.get("shadowAssistantId"));
            if (u == null)
                return no("用户不存在");
            if (s == null)
                return no("影子助手不存在");
            long uid = u.get("uId").getAsLong();
            long costId = num(p.get("costId"), Long.MIN_VALUE);
            b = binds.get(uid);
            if (costId == 0) {
                if (b != null)
                    return no("您已绑定影子助手");
                if (trialUsed.contains(uid))
                    return no("您已使用过免费体验,请选择付费套餐");
                newBind(uid, s.get("id").getAsLong(), s(p, "bindOrigin"));
                return ok("绑定成功");
            }
            if (costId == -1) {
                if (b == null || status(b) != 11)
                    return no("现在不能更换影子助手");
                b.add("shadowAssistantId", s.get("id"));
                b.remove("changeAt");
                s.addProperty("customerCount", s.get("customerCount").getAsLong() + 1);
                return ok("绑定成功");
            }
            for (JsonElement c : data.getAsJsonArray("costs"))
                if (c.getAsJsonObject().get("costId").getAsLong() == costId)
                    return ok("订单已提交,未支付,请在支付页面付款");
            return no("套餐不存在");
        }
        case "/api/shadow/findBindService.json": {
            u = userById(p.get("id"));
            if (u == null)
                return no("用户不存在");
            b = binds.get(u.get("uId").getAsLong());
            JsonObject d = new JsonObject();
            d.add("shadowBind", b == null ? null : bindJson(b));
            // seconds left of a pending change request; negative once it has waited out; 0 without one
            long seconds = 0;
            if (b != null && b.has("changeAt")) {
                long left = b.get("changeAt").getAsLong() + CHANGE_WAIT_MS - System.currentTimeMillis();
                seconds = left > 0 ? (left + 999) / 1000 : Math.min(-1, left / 1000);
            }
            d.addProperty("currentDateTime", seconds);
            return ok("", d);
        }
        case "/api/shadow/freezeBindService.json": {
            b = bindOf(p.get("id"));
            if (b == null)
                return no("您还没有绑定影子助手");
            if (status(b) != 1)
                return no("您已申请更换影子助手");
            b.addProperty("changeAt", System.currentTimeMillis());
            JsonObject d = new JsonObject();
            d.addProperty("currentDateTime", CHANGE_WAIT_MS / 1000);
            return ok("已申请更换影子助手", d);
        }
        case "/api/shadow/unFreezeBindService.json": {
            b = bindOf(p.get("id"));
            if (b == null || !b.has("changeAt"))
                return no("没有待取消的更换申请");
            b.remove("changeAt");
            JsonObject r = ok("已取消更换");
            r.add("shadowBind", bindJson(b));
            return r;
        }
        case "/api/shadow/shadowAssistantUnBindService.json":
            b = bindOf(p.get("id"));
            if (b == null)
                return no("您还没有绑定影子助手");
            binds.values().remove(b);
            return ok("解绑成功");
        case "/api/shadow/findAllShadowLabel.json":
            return ok("", data.get("labels"));
        case "/api/shadow/findShadowLabelByShadowId.json": {
            s = shadowById(p.get("id"));
            if (s == null)
                return no("影子助手不存在");
            JsonObject counts = labelCounts(s);
            JsonArray a = new JsonArray();
            for (JsonElement l : data.getAsJsonArray("labels")) {
                JsonElement n = counts.get(l.getAsJsonObject().get("id").getAsString());
                if (n != null) {
                    JsonObject o = new JsonObject();
                    o.add("labelCode", l.getAsJsonObject().get("labelCode"));
                    o.add("labelCount", n);
                    a.add(o);
                }
            }
            return ok("", a);
        }
        case "/api/shadow/labelingToShadowAssistant.json": {
            s = shadowById(p.get("shadowAssistantId"));
            if (s == null)
                return no("影子助手不存在");
            List<String> ids = new ArrayList<>();
            for (String id : s(p, "labelIds").split(","))
                if (!id.trim().isEmpty())
                    ids.add(id.trim());
            if (ids.isEmpty())
                return no("请选择标签");
            Set<String> known = new HashSet<>();
            for (JsonElement l : data.getAsJsonArray("labels"))
                known.add(l.getAsJsonObject().get("id").getAsString());
            if (!known.containsAll(ids))
                return no("标签不存在");
            JsonObject counts = labelCounts(s);
            for (String id : ids)
                counts.addProperty(id, counts.has(id) ? counts.get(id).getAsInt() + 1 : 1);
            return ok("贴标签成功");
        }
        case "/api/shadow/commentForShadowAssistant.json": {
            s = shadowById(p.get("shadowAssistantId"));
            u = userById(p.get("customerId"));
            if (s == null || u == null)
                return no(s == null ? "影子助手不存在" : "用户不存在");
            if (s(p, "comment").trim().isEmpty())
                return no("请输入评论内容");
            JsonObject c = new JsonObject();
            c.add("shadowAssistantId", s.get("id"));
            c.addProperty("customer", s(u, "nickName").isEmpty() ? s(u, "mobile") : s(u, "nickName"));
            c.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.addProperty("comment", p.get("comment"));
            comments.add(0, c);
            return ok("评论成功");
        }
        case "/api/shadow/findShadowCommentByShadowId.json": {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments)
                if (s(c, "shadowAssistantId").equals(s(p, "shadowAssistantId"))) {
                    JsonObject o = c.deepCopy();
                    o.remove("shadowAssistantId");
                    list.add(o);
                }
            return ok("", page(list, p));
        }
        case "/api/shadow/complain.json": {
            s = shadowById(p.get("shadowAssistantId"));
            u = userById(p.get("customerId"));
            if (s == null || u == null)
                return no(s == null ? "影子助手不存在" : "用户不存在");
            if (s(p, "complain").trim().isEmpty())
                return no("请输入投诉内容");
            JsonObject c = new JsonObject();
            for (String k : new String[] {"shadowAssistantId", "customerId", "complain"})
                c.addProperty(k, p.get(k));
            complaints.add(c);
            System.out.println("[StubServer] complaint: " + c);
            return ok("投诉已提交");
        }
        case "/api/shadow/findCostByServiceTime.json": {
            JsonArray a = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("costs"))
                if (s(c.getAsJsonObject(), "serviceTime").equals(s(p, "serviceTime"))) {
                    JsonObject o = c.getAsJsonObject().deepCopy();
                    o.remove("serviceTime");
                    a.add(o);
                }
            return ok("", a);
        }
        case "/api/shadow/findShadowAssistantCost.json":
            return ok("", data.get("costs"));
        // ---- other
        case "/api/areaData/data/appArea.json":
            return ok("", data.get("cities"));
        case "/api/agreement/agreementService.json": {
            JsonElement text = data.getAsJsonObject("agreements").get(s(p, "type"));
            if (text == null)
                return no("没有找到服务协议");
            JsonObject d = new JsonObject();
            d.add("detailInfo", text);
            return ok("", d);
        }
        case "/api/app/appInformationList.json": {
            JsonArray a = new JsonArray();
            for (JsonElement app : data.getAsJsonArray("apps"))
                if (s(p, "appType").isEmpty() || s(app.getAsJsonObject(), "appType").equals(p.get("appType")))
                    a.add(app);
            return ok("", a);
        }
        case "/api/transaction/lg/pay":
            return no("未支付: 这里没有支付通道,订单未支付");
        case "/api/transaction/recharge":
            return no("未支付: 这里没有支付通道,充值未完成");
        default:
            return null;
        }
    }

    // ---- state helpers

    private void newBind(long uid, long shadowId, String origin) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        JsonObject b = new JsonObject();
        b.addProperty("id", nextBindId++);
        b.addProperty("customerId", uid);
        b.addProperty("shadowAssistantId", shadowId);
        b.addProperty("bindOrigin", origin);
        b.addProperty("bindTime", f.format(c.getTime()));
        c.add(Calendar.MONTH, 1);
        b.addProperty("expiredTime", f.format(c.getTime()));
        b.addProperty("isFirstBind", 1);
        binds.put(uid, b);
        trialUsed.add(uid);
        JsonObject s = shadowById(String.valueOf(shadowId));
        s.addProperty("customerCount", s.get("customerCount").getAsLong() + 1);
    }

    /** 1 bound, 12 change requested and waiting, 11 waited out so another assistant may be chosen. */
    private static int status(JsonObject b) {
        if (!b.has("changeAt"))
            return 1;
        return b.get("changeAt").getAsLong() + CHANGE_WAIT_MS > System.currentTimeMillis() ? 12 : 11;
    }

    private JsonObject bindJson(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("changeAt");
        o.addProperty("status", status(b));
        o.add("shadowAssistant", shadowById(s(b, "shadowAssistantId")));
        return o;
    }

    private JsonObject bindOf(String uid) {
        JsonObject u = userById(uid);
        return u == null ? null : binds.get(u.get("uId").getAsLong());
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("payPassword");
        JsonObject b = binds.get(u.get("uId").getAsLong());
        if (b != null) {
            o.add("shadowBind", bindJson(b));
            o.add("shadowAssistant", shadowById(s(b, "shadowAssistantId")));
        }
        o.addProperty("bindShadow", b != null);
        return o;
    }

    private JsonObject userById(String id) {
        for (JsonObject u : users)
            if (s(u, "uId").equals(id))
                return u;
        return null;
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users)
            if (s(u, "mobile").equals(mobile))
                return u;
        return null;
    }

    private JsonObject shadowById(String id) {
        for (JsonObject x : shadows)
            if (s(x, "id").equals(id))
                return x;
        return null;
    }

    private JsonObject labelCounts(JsonObject shadow) {
        JsonObject all = data.getAsJsonObject("shadowLabels");
        String id = s(shadow, "id");
        if (!all.has(id))
            all.add(id, new JsonObject());
        return all.getAsJsonObject(id);
    }

    private static boolean codeOk(String mobile, String specifier, String code) {
        String issued = smsCode(mobile, specifier);
        return issued != null && issued.equals(code);
    }

    /** Checks the code and, when it is right, uses it up. */
    private static boolean useCode(String mobile, String specifier, String code) {
        if (!codeOk(mobile, specifier, code))
            return false;
        System.clearProperty("stubserver.sms." + mobile + "." + specifier);
        return true;
    }

    /** True when want is empty, or when the field holds all (or, with all false, any) of want's comma-separated values. */
    private static boolean has(JsonObject o, String key, String want, boolean all) {
        if (want == null || want.isEmpty())
            return true;
        List<String> have = Arrays.asList(s(o, key).split(","));
        for (String w : want.split(","))
            if (have.contains(w) != all)
                return !all;
        return all;
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int size = (int) num(p.get("pageItemCount"), 10), from = (int) num(p.get("pageIndex"), 0) * size;
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++)
            a.add(list.get(i));
        return a;
    }

    private String store(String fileName, byte[] bytes) throws IOException {
        uploadDir.mkdirs();
        String name = (uploadSeq++) + "-" + s(fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(uploadDir, name).toPath(), bytes);
        return BASE + "/uploads/" + name;
    }

    // ---- replies

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("code", 0);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = ok(message);
        o.add("data", data);
        return o;
    }

    /** A business refusal: HTTP 200 with result false. */
    private static JsonObject no(String message) {
        JsonObject o = ok(message);
        o.addProperty("result", false);
        o.addProperty("code", 1);
        return o;
    }

    private static void html(HttpExchange ex, String title, String text) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            ex.getResponseBody().write(body);
    }

    /** A raw picture, or one scaled to w x h for the URLs that Utils.createPriUrl builds. */
    private void picture(HttpExchange ex, Matcher m) throws IOException {
        File f = new File(m.group(1).equals("pics") ? new File(dir, "pics") : uploadDir, m.group(2));
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        BufferedImage src = m.group(3) == null ? null : ImageIO.read(f);
        if (src != null) {
            int w = Integer.parseInt(m.group(3)), h = Integer.parseInt(m.group(4));
            BufferedImage out = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
            out.createGraphics().drawImage(src, 0, 0, out.getWidth(), out.getHeight(), null);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            bytes = png.toByteArray();
        }
        send(ex, 200, src != null || f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
    }

    /** An app file of the size named in the data: deterministic bytes, with Range support. */
    private void file(HttpExchange ex, String name) throws IOException {
        JsonElement size = data.getAsJsonObject("files").get(name);
        if (size == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long total = size.getAsLong(), from = 0, to = total - 1;
        int status = 200;
        Headers h = ex.getResponseHeaders();
        String range = ex.getRequestHeaders().getFirst("Range");
        // For tests: the last Range asked for, and stubserver.fileDelay ms of wait after each 8 KB.
        System.setProperty("stubserver.range", String.valueOf(range));
        long delay = Long.getLong("stubserver.fileDelay", 0);
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty())
                to = Math.min(to, Long.parseLong(m.group(2)));
            if (from > to) {
                h.set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        h.set("Content-Type", "application/vnd.android.package-archive");
        h.set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        OutputStream out = ex.getResponseBody();
        byte[] buf = new byte[8192];
        for (long i = from; i <= to; ) {
            int n = (int) Math.min(buf.length, to - i + 1);
            for (int k = 0; k < n; k++)
                buf[k] = (byte) ((i + k) * 31 + 7);
            out.write(buf, 0, n);
            i += n;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---- requests

    /** Query string and body: url-encoded form or multipart (text parts to p, file parts to files, their names to p). */
    private static void params(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; )
                o.write(buf, 0, n);
            body = o.toByteArray();
        }
        String type = s(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/") || !m.find()) {
            form(new String(body, StandardCharsets.UTF_8), p);
            return;
        }
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        for (int at = indexOf(all, delim, 0); at >= 0; ) {
            int start = at + delim.length, next = indexOf(all, delim, start);
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next)
                break;
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(all, headEnd + 4, next);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null && fileName != null) {
                p.put(name, fileName);
                files.put(name, value);
            } else if (name != null) {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++)
                if (a[i + k] != b[k])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---- small helpers

    private static String s(Object v) {
        return v == null ? "" : v.toString();
    }

    private static String s(Map<String, String> p, String key) {
        return s(p.get(key));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(String v, long otherwise) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
