/*
 * Stand-in for the app's server (the ".../xconline/" service behind api/Retrofit), which cannot be had.
 * A small working replacement: JDK HttpServer + Gson on 127.0.0.1, serving /xconline/ (the app's 49
 * form-encoded POSTs) and /files/ (placeholder images and update package from stubs/server/files).
 * State lives in memory, loaded at start from stubs/server/seed.json; every reply is computed from
 * that state and the request. Requests are signed like api/Retrofit signs them; a mismatch is refused.
 * Replies: {"status":0|1,"msg":"…","data":…}. SMS codes are printed as "SMS <phone>: <code>".
 */
package xconline;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import xconline.Data.*;

public class XcServer {
    private static final int[] HOURS = {8, 9, 10, 11, 14, 15, 16, 17};

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Api> api = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final HttpServer http;
    private final File dir;
    private final String files;
    private final Data db;
    private int seq;

    interface Api {
        JsonObject call(P p);
    }

    public static XcServer start(int port) {
        try {
            return new XcServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] a) {
        XcServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private XcServer(int port) throws IOException {
        dir = findDir();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        files = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
        String seed = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), "UTF-8");
        db = gson.fromJson(seed.replace("{files}", files), Data.class);
        prepare();
        routes();
        http.createContext("/xconline/", this::handleApi);
        http.createContext("/files/", this::handleFile);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/xconline/";
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    /** stubs/server: -Dxconline.dir, else ./stubs/server, else found above where this class was loaded. */
    private static File findDir() {
        String given = System.getProperty("xconline.dir");
        if (given != null) return new File(given);
        if (new File("stubs/server/seed.json").exists()) return new File("stubs/server");
        try {
            File d = new File(XcServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) {
                if (new File(d, "stubs/server/seed.json").exists()) return new File(d, "stubs/server");
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    // ---------------------------------------------------------------- HTTP

    private void handleApi(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring("/xconline/".length()).trim();
        Api a = api.get(path);
        if (a == null) {
            send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes("UTF-8"));
            return;
        }
        JsonObject out;
        if (!signed(body, ex.getRequestHeaders().getFirst("timestamp"), ex.getRequestHeaders().getFirst("token"))) {
            out = fail("签名校验失败");
        } else {
            try {
                synchronized (this) {
                    out = a.call(new P(parse(body)));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = fail("服务器内部错误");
            }
        }
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes("UTF-8"));
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(new File(dir, "files"), name);
        if (name.isEmpty() || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String s : body.split("&")) {
            if (s.isEmpty()) continue;
            int eq = s.indexOf('=');
            String k = eq < 0 ? s : s.substring(0, eq), v = eq < 0 ? "" : s.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    /**
     * The app's signature (api/Retrofit): the raw form body split at '&' and '=', sorted by key, joined
     * back as k=v&..., then token = md5hex(Base64(URLDecoder.decode(timestamp + joined))), with the
     * platform's default charset as the app uses it.
     */
    @SuppressWarnings("deprecation")
    static boolean signed(String body, String timestamp, String token) {
        if (timestamp == null || token == null) return false;
        try {
            Map<String, String> map = new HashMap<>();
            if (!body.isEmpty()) {
                for (String s : body.split("&")) {
                    String[] kv = s.split("=");
                    map.put(kv[0], kv.length == 1 ? "" : kv[1]);
                }
            }
            List<String> keys = new ArrayList<>(map.keySet());
            Collections.sort(keys);
            StringBuilder args = new StringBuilder();
            for (String k : keys) args.append('&').append(k).append('=').append(map.get(k));
            String plain = URLDecoder.decode(timestamp + (args.length() == 0 ? "" : args.substring(1)));
            return md5(Base64.getEncoder().encodeToString(plain.getBytes())).equalsIgnoreCase(token);
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request's form fields. */
    static class P {
        final Map<String, String> m;

        P(Map<String, String> m) {
            this.m = m;
        }

        boolean has(String k) {
            return m.containsKey(k);
        }

        String s(String k) {
            String v = m.get(k);
            return v == null ? "" : v.trim();
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) Math.round(d(k));
        }

        long l(String k) {
            return (long) d(k);
        }
    }

    // ---------------------------------------------------------------- replies and helpers

    private JsonObject reply(int status, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private JsonObject ok(String msg, Object data) {
        return reply(0, msg, data);
    }

    private JsonObject fail(String msg) {
        return reply(1, msg, null);
    }

    private JsonObject tree(Object o) {
        return gson.toJsonTree(o).getAsJsonObject();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000));
    }

    private static long midnight(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, daysFromToday);
        return c.getTimeInMillis() / 1000;
    }

    private String sn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", ++seq);
    }

    /** The page-th slice (from 1) of rows items, 10 when rows is not given. */
    private static <T> List<T> page(List<T> all, P p) {
        int rows = p.i("rows") > 0 ? p.i("rows") : 10, from = (Math.max(p.i("page"), 1) - 1) * rows;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + rows));
    }

    private JsonArray array(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : gson.toJsonTree(o));
        return a;
    }

    private Student student(int id) {
        for (Student s : db.students) if (s.student_id == id) return s;
        return null;
    }

    private Student student(String phone) {
        for (Student s : db.students) if (s.student_phone.equals(phone)) return s;
        return null;
    }

    private School school(int id) {
        for (School s : db.schools) if (s.school_id == id) return s;
        return null;
    }

    private SchoolClass schoolClass(int id) {
        for (School s : db.schools) for (SchoolClass c : s.school_class_list) if (c.class_id == id) return c;
        return null;
    }

    private Coach coach(int id) {
        for (Coach c : db.coaches) if (c.coach_id == id) return c;
        return null;
    }

    private Slot slot(int id) {
        for (Slot s : db.slots) if (s.avail_id == id) return s;
        return null;
    }

    private Question question(int id) {
        for (Question q : db.questions) if (q.exercise_id == id) return q;
        return null;
    }

    private LessonOrder lessonOrder(String sn) {
        for (LessonOrder o : db.lesson_orders) if (o.order_sn.equals(sn)) return o;
        return null;
    }

    private SignupOrder signupOrder(String sn) {
        for (SignupOrder o : db.signup_orders) if (o.order_sn.equals(sn)) return o;
        return null;
    }

    private Evaluation evaluation(String sn) {
        for (Evaluation e : db.evaluations) if (sn.equals(e.order_sn)) return e;
        return null;
    }

    private Coupon coupon(int id) {
        for (Coupon c : db.coupons) if (c.coupon_id == id) return c;
        return null;
    }

    /** Slots for today and the next 4 days, one hour each; seed orders of those days book theirs. */
    private void prepare() {
        int id = 0;
        for (int d = 0; d < 5; d++) {
            for (Coach co : db.coaches) {
                for (int h : HOURS) {
                    Slot s = new Slot();
                    s.avail_id = ++id;
                    s.coach_id = co.coach_id;
                    s.hour = h;
                    s.stamp = midnight(d) + h * 3600L;
                    s.day = day(s.stamp);
                    s.start_time = String.format("%02d:00", h);
                    s.end_time = String.format("%02d:00", h + 1);
                    s.km_type = co.km_types.get(h % co.km_types.size());
                    s.class_type = kmName(s.km_type);
                    s.price = co.price;
                    s.state = h == 17 && (co.coach_id + d) % 2 == 0 ? 2 : 0;
                    db.slots.add(s);
                }
            }
        }
        for (LessonOrder o : db.lesson_orders) {
            if (o.day == null || o.hours == null || o.hours.isEmpty()) continue;
            Collections.sort(o.hours);
            long start = midnight(o.day) + o.hours.get(0) * 3600L;
            o.study_time = "" + start;
            o.order_time = orderTime(day(start), o.hours);
            o.hour_count = o.hours.size();
            o.money = coach(o.coach_id).price * o.hour_count;
            for (Slot s : db.slots) {
                if (s.coach_id == o.coach_id && s.day.equals(day(start)) && o.hours.contains(s.hour)) {
                    s.state = 1;
                    o.avail_ids.add(s.avail_id);
                }
            }
        }
    }

    /** "yyyy-MM-dd HH:00-HH:00", contiguous hours joined into one span, others after a comma. */
    private static String orderTime(String day, List<Integer> sortedHours) {
        StringBuilder t = new StringBuilder(day);
        for (int i = 0; i < sortedHours.size(); i++) {
            int from = sortedHours.get(i);
            while (i + 1 < sortedHours.size() && sortedHours.get(i + 1) == sortedHours.get(i) + 1) i++;
            t.append(t.length() == day.length() ? " " : ",").append(String.format("%02d:00-%02d:00", from, sortedHours.get(i) + 1));
        }
        return t.toString();
    }

    private static String kmName(int km) {
        switch (km) {
            case 2: return "科目二";
            case 3: return "科目三";
            case 5: return "考场练习";
            case 6: return "陪驾";
            default: return "全部";
        }
    }

    private void on(String path, Api a) {
        api.put(path, a);
    }

    private void routes() {
        on("sms/send.action", this::smsSend);
        on("student_register/register.action", this::register);
        on("student_login/login.action", this::login);
        on("student_login/logoutS.action", p -> ok("退出成功", null));
        on("studentCenter/sendVerifyCode.action", this::sendVerifyCode);
        on("studentCenter/changePwd.action", this::changePwd);
        on("student_login/change_password.action", this::changePassword);
        on("student/createFeedback.action", this::createFeedback);
        on("upgrade/getVersion.action", this::getVersion);
        on("school/school_listing.action", this::schoolList);
        on("school/school_list.action", this::schoolList);
        on("school/get_class.action", this::getClassInfo);
        on("school/evaluateList.action", this::evaluateList);
        on("school/evaluateDetail.action", this::evaluateDetail);
        on("student_order/create_order.action", this::createOrder);
        on("student_order/getSchoolOrder.action", this::getSchoolOrder);
        on("student_order/cancleSchoolOrder.action", this::cancelSchoolOrder);
        on("coach_avail/get_list.action", this::coachList);
        on("coach/get_coach.action", this::getCoach);
        on("coach_avail/get_avail_by_day.action", this::availByDay);
        on("coach_order/create.action", this::createLessonOrder);
        on("student_order/getMyOrder.action", this::getMyOrder);
        on("student_order/quitMyOrder.action", this::quitMyOrder);
        on("student_order/confirmPay.action", this::confirmPay);
        on("student_order/subComplain.action", this::subComplain);
        on("coach_order/getComplain.action", this::getComplain);
        on("student_order/cancleComplain.action", this::cancelComplain);
        on("student_order/myOrderEvaluate.action", this::evaluate);
        on("student_order/updateMyOrderEvaluate.action", this::updateEvaluate);
        on("student_order/getOrderLog.action", this::getOrderLog);
        on("push/remindCoachStartLesson.action", this::remind);
        on("student/getStudent.action", this::getStudent);
        on("student/balanceDetail.action", this::balanceDetail);
        on("student/memberRecharge.action", this::recharge);
        on("student_coupon/getMyCoupon.action", this::myCoupons);
        on("student_coupon/getBestCoupon.action", this::bestCoupon);
        on("student_coupon/cancleRelatedByOrderAndCoupon.action", this::untieCoupon);
        on("student_referral/getMyReferral.action", this::myReferral);
        on("student_referral/submitReferralCode.action", this::submitReferral);
        on("exercise/get_exercise_range.action", this::exerciseRange);
        on("exercise/getExerciseIds.action", this::exerciseIds);
        on("exercise/get_exercise_by_ids.action", this::exercisesByIds);
        on("studentExercise/myExerciseDeal.action", this::exerciseDeal);
        on("studentExercise/myIds.action", this::myIds);
    }

    // ---------------------------------------------------------------- account

    private JsonObject sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    private JsonObject smsSend(P p) {
        String phone = p.s("tel_num");
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        if ("1".equals(p.s("from_type")) && student(phone) != null) return fail("该手机号已注册");
        return sendCode(phone);
    }

    private JsonObject register(P p) {
        String phone = p.s("student_phone"), code = p.s("verification_code");
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        if (p.s("student_password").length() < 6) return fail("密码不能少于6位");
        if (code.isEmpty() || !code.equals(codes.get(phone))) return fail("验证码错误");
        if (student(phone) != null) return fail("该手机号已注册");
        Student s = new Student();
        for (Student o : db.students) s.student_id = Math.max(s.student_id, o.student_id);
        s.student_id++;
        s.student_phone = phone;
        s.student_password = p.s("student_password");
        s.student_name = phone;
        s.student_image_new = files + "avatar.png";
        s.identity_value = "";
        s.ip = "";
        s.referral_code = String.format("XC%04d", s.student_id);
        for (Student o : db.students) {
            if (o.referral_code.equalsIgnoreCase(p.s("referral_code"))) s.referrer_id = o.student_id;
        }
        db.students.add(s);
        codes.remove(phone);
        return ok("注册成功", null);
    }

    /** The 15 fields of the app's logged-in student. */
    private JsonObject studentView(Student s) {
        JsonObject o = tree(s);
        for (String k : new String[]{"student_password", "referral_code", "referrer_id", "collects", "cuts"}) o.remove(k);
        return o;
    }

    private JsonObject login(P p) {
        Student s = student(p.s("student_phone"));
        if (s == null || !s.student_password.equals(p.s("student_password"))) return fail("手机号或密码错误");
        s.authxcid = UUID.randomUUID().toString().replace("-", "");
        s.login_times++;
        s.last_login = now();
        s.ip = "127.0.0.1";
        return ok("登录成功", studentView(s));
    }

    private JsonObject sendVerifyCode(P p) {
        if (student(p.s("student_phone")) == null) return fail("该手机号未注册");
        return sendCode(p.s("student_phone"));
    }

    private JsonObject changePwd(P p) {
        Student s = student(p.s("student_phone"));
        if (s == null) return fail("该手机号未注册");
        if (p.s("verity_code").isEmpty() || !p.s("verity_code").equals(codes.get(s.student_phone))) return fail("验证码错误");
        if (p.s("new_password").length() < 6) return fail("新密码不能少于6位");
        s.student_password = p.s("new_password");
        codes.remove(s.student_phone);
        return ok("密码修改成功", null);
    }

    private JsonObject changePassword(P p) {
        Student s = student(p.s("student_phone"));
        if (s == null) return fail("用户不存在");
        if (!s.student_password.equals(p.s("student_password"))) return fail("原密码错误");
        if (p.s("new_password").length() < 6) return fail("新密码不能少于6位");
        s.student_password = p.s("new_password");
        return ok("密码修改成功", null);
    }

    private JsonObject createFeedback(P p) {
        if (p.s("description").isEmpty()) return fail("反馈内容不能为空");
        Feedback f = new Feedback();
        f.member_id = p.i("member_id");
        f.member_type = p.i("member_type");
        f.description = p.s("description");
        f.create_time = now();
        db.feedbacks.add(f);
        return ok("提交成功，感谢您的反馈", null);
    }

    private JsonObject getVersion(P p) {
        Version v = db.version;
        if (v == null || !v.version_type.equals(p.s("version_type")) || compareVersions(v.version_name, p.s("version_name")) <= 0) {
            return fail("已是最新版本");
        }
        return ok("发现新版本" + v.version_name, v);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---------------------------------------------------------------- schools

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static double lowestPrice(School s) {
        double min = Double.MAX_VALUE;
        for (SchoolClass c : s.school_class_list) min = Math.min(min, c.sale_price);
        return min;
    }

    private JsonObject schoolList(P p) {
        final double lat = p.d("lat"), lng = p.d("lng");
        final boolean located = lat != 0 || lng != 0;
        List<School> all = new ArrayList<>(db.schools);
        int sort = p.i("sort_type");
        if (sort == 1) {
            Collections.sort(all, (a, b) -> b.school_score - a.school_score);
        } else if (sort == 2 && located) {
            Collections.sort(all, Comparator.comparingDouble(s -> km(lat, lng, s.lat, s.lng)));
        } else if (sort == 3) {
            Collections.sort(all, Comparator.comparingDouble(XcServer::lowestPrice));
        }
        JsonArray out = new JsonArray();
        for (School s : page(all, p)) {
            JsonObject o = tree(s);
            double d = km(lat, lng, s.lat, s.lng);
            o.addProperty("distance", !located ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d));
            out.add(o);
        }
        return ok("", out);
    }

    private JsonObject getClassInfo(P p) {
        SchoolClass c = schoolClass(p.i("class_id"));
        if (c == null) return fail("班型不存在");
        JsonObject o = tree(c);
        o.addProperty("school_name", school(c.school_id).school_name);
        return ok("", o);
    }

    private JsonObject evaluateList(P p) {
        List<Evaluation> all = new ArrayList<>();
        for (Evaluation e : db.evaluations) {
            if (p.has("coach_id") ? e.coach_id == p.i("coach_id") : e.school_id == p.i("school_id")) all.add(e);
        }
        Collections.sort(all, (a, b) -> a.create_time != b.create_time ? Long.compare(b.create_time, a.create_time) : b.id - a.id);
        return ok("", array(page(all, p)));
    }

    private JsonObject evaluateDetail(P p) {
        Evaluation e = evaluation(p.s("order_sn"));
        if (e == null || p.i("student_id") != 0 && e.student_id != p.i("student_id")) return fail("暂无评价");
        return ok("", e);
    }

    private JsonObject createOrder(P p) {
        Student s = student(p.i("student_id"));
        SchoolClass c = schoolClass(p.i("class_id"));
        if (s == null) return fail("请先登录");
        if (c == null || c.school_id != p.i("school_id")) return fail("班型不存在");
        if (p.s("full_name").isEmpty()) return fail("姓名不能为空");
        if (p.s("identity_value").isEmpty()) return fail("身份证号码不能为空");
        SignupOrder o = new SignupOrder();
        o.id = db.signup_orders.size() + 1;
        o.order_sn = sn("B");
        o.student_id = s.student_id;
        o.school_id = c.school_id;
        o.class_id = c.class_id;
        o.full_name = p.s("full_name");
        o.phone = p.s("phone").isEmpty() ? s.student_phone : p.s("phone");
        o.identity_value = p.s("identity_value");
        o.money = c.deposit;
        o.order_state = 1;
        o.create_time = now();
        db.signup_orders.add(o);
        return ok("订单提交成功", orderRef(o.id, o.order_sn, o.money));
    }

    private JsonObject orderRef(int id, String sn, double money) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("order_sn", sn);
        d.addProperty("money", money);
        return d;
    }

    private JsonObject getSchoolOrder(P p) {
        SignupOrder last = null;
        for (SignupOrder o : db.signup_orders) {
            if (o.student_id == p.i("student_id") && o.order_state != 5 && (last == null || o.id > last.id)) last = o;
        }
        if (last == null) return fail("暂时没有报名");
        School s = school(last.school_id);
        SchoolClass c = schoolClass(last.class_id);
        JsonObject o = tree(last);
        o.addProperty("school_name", s.school_name);
        o.addProperty("linkman", s.linkman);
        o.addProperty("area_name", s.area_name);
        o.addProperty("class_name", c.class_name);
        o.addProperty("class_type", c.class_type);
        o.addProperty("driving_rank", Integer.parseInt(c.license_type));
        o.addProperty("sale_price", c.sale_price);
        o.addProperty("deposit", c.deposit);
        return ok("", o);
    }

    private JsonObject cancelSchoolOrder(P p) {
        SignupOrder o = signupOrder(p.s("order_sn"));
        if (o == null) return fail("订单不存在");
        if (o.order_state != 1) return fail("只有未付款的订单可以取消");
        o.order_state = 5;
        untieCoupons(o.order_sn);
        return ok("订单已取消", null);
    }

    // ---------------------------------------------------------------- coaches and lessons

    private JsonObject coachView(Coach c) {
        JsonObject o = tree(c);
        int n = 0;
        for (Evaluation e : db.evaluations) if (e.coach_id == c.coach_id) n++;
        School s = school(c.school_id);
        o.addProperty("evaluate_num", n);
        o.addProperty("school_name", s.school_name);
        o.addProperty("school_address", s.school_address);
        return o;
    }

    private JsonObject coachList(P p) {
        if (p.i("school_id") == 0) return fail("还没有报名驾校，不能预约");
        String day = day(p.has("start_time") ? p.l("start_time") : now());
        int km = p.i("km_type"), priceType = p.i("price_type"), scoreType = p.i("evaluate_type");
        List<Coach> all = new ArrayList<>();
        for (Coach c : db.coaches) {
            if (c.school_id != p.i("school_id") || km != 0 && !c.km_types.contains(km)) continue;
            for (Slot s : db.slots) {
                if (s.coach_id == c.coach_id && s.day.equals(day) && s.state == 0 && (km == 0 || s.km_type == km)) {
                    all.add(c);
                    break;
                }
            }
        }
        if (priceType == 1 || priceType == 2) {
            Collections.sort(all, (a, b) -> (priceType == 1 ? 1 : -1) * Double.compare(a.price, b.price));
        } else if (scoreType == 1 || scoreType == 2) {
            Collections.sort(all, (a, b) -> (scoreType == 1 ? 1 : -1) * Integer.compare(a.coach_score, b.coach_score));
        }
        JsonArray out = new JsonArray();
        for (Coach c : page(all, p)) out.add(coachView(c));
        return ok("", out);
    }

    private JsonObject getCoach(P p) {
        Coach c = coach(p.i("coach_id"));
        return c == null ? fail("教练不存在") : ok("", coachView(c));
    }

    /** day: unix seconds (or milliseconds), or yyyy-MM-dd. */
    private JsonObject availByDay(P p) {
        Coach c = coach(p.i("coach_id"));
        if (c == null) return fail("教练不存在");
        String day = p.s("day");
        if (day.matches("\\d{9,}")) {
            day = day(day.length() > 11 ? Long.parseLong(day) / 1000 : Long.parseLong(day));
        } else {
            try {
                day = day(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000);
            } catch (ParseException e) {
                return fail("日期格式不正确");
            }
        }
        List<Slot> out = new ArrayList<>();
        for (Slot s : db.slots) if (s.coach_id == c.coach_id && s.day.equals(day)) out.add(s);
        return ok("", array(out));
    }

    private JsonObject createLessonOrder(P p) {
        Student st = student(p.i("student_id"));
        Coach c = coach(p.i("coach_id"));
        if (st == null) return fail("请先登录");
        if (c == null) return fail("教练不存在");
        List<Slot> slots = new ArrayList<>();
        for (String id : p.s("avail_id").split(",")) {
            if (id.trim().isEmpty()) continue;
            Slot s = id.trim().matches("\\d+") ? slot(Integer.parseInt(id.trim())) : null;
            if (s == null || s.coach_id != c.coach_id || s.state != 0) return fail("所选时段不可预约");
            slots.add(s);
        }
        if (slots.isEmpty()) return fail("请选择预约时段");
        Collections.sort(slots, Comparator.comparingLong(s -> s.stamp));
        LessonOrder o = new LessonOrder();
        for (LessonOrder x : db.lesson_orders) o.id = Math.max(o.id, x.id);
        o.id++;
        o.order_sn = sn("K");
        o.student_id = st.student_id;
        o.school_id = p.i("school_id") != 0 ? p.i("school_id") : c.school_id;
        o.class_id = p.i("class_id");
        o.coach_id = c.coach_id;
        o.true_name = p.s("true_name");
        o.tel = p.s("tel");
        o.identity_value = p.s("identity_value");
        o.study_time = p.s("study_time").isEmpty() ? "" + slots.get(0).stamp : p.s("study_time");
        o.period = p.i("period");
        o.hour_count = slots.size();
        List<Integer> hours = new ArrayList<>();
        for (Slot s : slots) {
            hours.add(s.hour);
            s.state = 1;
            o.avail_ids.add(s.avail_id);
            o.money += s.price;
        }
        o.order_time = orderTime(slots.get(0).day, hours);
        o.create_time = now();
        db.lesson_orders.add(o);
        return ok("预约成功", orderRef(o.id, o.order_sn, o.money));
    }

    private JsonObject orderView(LessonOrder o) {
        JsonObject v = tree(o);
        for (String k : new String[]{"log", "day", "hours"}) v.remove(k);
        Coach c = coach(o.coach_id);
        v.addProperty("coach_name", c.coach_name);
        v.addProperty("coach_phone", c.coach_phone);
        v.addProperty("coach_image_new", c.coach_image_new);
        v.addProperty("coach_score", c.coach_score);
        return v;
    }

    /** type: no caller shows its meaning, so every lesson order of the student, newest first. */
    private JsonObject getMyOrder(P p) {
        List<LessonOrder> all = new ArrayList<>();
        for (LessonOrder o : db.lesson_orders) if (o.student_id == p.i("student_id")) all.add(o);
        Collections.sort(all, (a, b) -> b.id - a.id);
        JsonArray out = new JsonArray();
        for (LessonOrder o : page(all, p)) out.add(orderView(o));
        return ok("", out);
    }

    private JsonObject quitMyOrder(P p) {
        LessonOrder o = lessonOrder(p.s("order_sn"));
        if (o == null || p.i("id") != 0 && p.i("id") != o.id) return fail("订单不存在");
        if (o.order_state != 0 && o.order_state != 1) return fail("该订单不能取消");
        for (int id : o.avail_ids) {
            Slot s = slot(id);
            if (s != null) s.state = 0;
        }
        untieCoupons(o.order_sn);
        db.lesson_orders.remove(o);
        return ok("取消成功", null);
    }

    /** Success answers status 1 (MyClassOrderAdapter's test); a refusal answers 2. */
    private JsonObject confirmPay(P p) {
        LessonOrder o = lessonOrder(p.s("order_sn"));
        if (o == null) return reply(2, "订单不存在", null);
        if (o.order_state != 3) return reply(2, "该订单不能确认付款", null);
        o.order_state = 4;
        return reply(1, "确认付款成功", null);
    }

    private JsonObject subComplain(P p) {
        LessonOrder o = lessonOrder(p.s("order_sn"));
        if (o == null) return fail("订单不存在");
        if (o.order_state != 3) return fail("该订单不能投诉");
        if (p.s("description").isEmpty()) return fail("投诉内容不能为空");
        Complaint c = new Complaint();
        c.id = db.complaints.size() + 1;
        c.order_sn = o.order_sn;
        c.student_id = o.student_id;
        c.school_id = o.school_id;
        c.coach_id = o.coach_id;
        c.description = p.s("description");
        c.complain_state = p.i("complain_state");
        c.create_time = now();
        db.complaints.add(c);
        o.order_state = 5;
        return ok("投诉已提交", null);
    }

    private JsonObject getComplain(P p) {
        for (Complaint c : db.complaints) {
            if (c.order_sn.equals(p.s("order_sn")) && (p.i("student_id") == 0 || c.student_id == p.i("student_id"))) {
                return ok("", c);
            }
        }
        return fail("暂无投诉");
    }

    /** Success answers status 1 (MyClassOrderAdapter's test); a refusal answers 2. */
    private JsonObject cancelComplain(P p) {
        LessonOrder o = lessonOrder(p.s("order_sn"));
        if (o == null) return reply(2, "订单不存在", null);
        if (o.order_state != 5) return reply(2, "该订单没有投诉", null);
        for (int i = db.complaints.size() - 1; i >= 0; i--) {
            if (db.complaints.get(i).order_sn.equals(o.order_sn)) db.complaints.remove(i);
        }
        o.order_state = 3;
        return reply(1, "投诉已撤销", null);
    }

    private JsonObject evaluate(P p) {
        LessonOrder o = lessonOrder(p.s("order_sn"));
        if (o == null) return fail("订单不存在");
        if (o.order_state != 4) return fail("该订单不能评价");
        if (p.s("description").isEmpty()) return fail("评价内容不能为空");
        Student s = student(o.student_id);
        Evaluation e = new Evaluation();
        for (Evaluation x : db.evaluations) e.id = Math.max(e.id, x.id);
        e.id++;
        e.order_sn = o.order_sn;
        e.student_id = o.student_id;
        e.school_id = o.school_id;
        e.coach_id = o.coach_id;
        e.student_name = s.student_name;
        e.student_image_new = s.student_image_new;
        e.description = p.s("description");
        e.evaluate_score = p.i("evaluate_score");
        e.is_anonymous = p.i("is_anonymous");
        e.create_time = now();
        db.evaluations.add(e);
        o.order_state = 6;
        o.is_evaluate = 1;
        return ok("评价成功", null);
    }

    private JsonObject updateEvaluate(P p) {
        Evaluation e = evaluation(p.s("order_sn"));
        if (e == null) return fail("评价不存在");
        if (p.s("description").isEmpty()) return fail("评价内容不能为空");
        e.description = p.s("description");
        e.evaluate_score = p.i("evaluate_score");
        e.is_anonymous = p.i("is_anonymous");
        return ok("评价已修改", null);
    }

    private JsonObject getOrderLog(P p) {
        LessonOrder o = lessonOrder(p.s("order_sn"));
        if (o == null || p.i("coach_id") != 0 && p.i("coach_id") != o.coach_id) return fail("订单不存在");
        if (o.log == null || o.log.isEmpty()) return fail("教练还未填写教学日志");
        return ok("", o.log);
    }

    private JsonObject remind(P p) {
        if (coach(p.i("coach_id")) == null) return fail("教练不存在");
        Reminder r = new Reminder();
        r.coach_id = p.i("coach_id");
        r.timeInMilli = p.s("timeInMilli");
        r.create_time = now();
        db.reminders.add(r);
        return ok("已提醒教练", null);
    }

    // ---------------------------------------------------------------- wallet, coupons, referral

    private JsonObject getStudent(P p) {
        Student s = student(p.i("student_id"));
        return s == null ? fail("用户不存在") : ok("", studentView(s));
    }

    private JsonObject balanceDetail(P p) {
        int type = p.has("member_type") ? p.i("member_type") : 1;
        List<Trade> all = new ArrayList<>();
        for (Trade t : db.trades) if (t.member_id == p.i("member_id") && t.member_type == type) all.add(t);
        Collections.sort(all, (a, b) -> Long.compare(b.create_time, a.create_time));
        return ok("", array(page(all, p)));
    }

    private JsonObject recharge(P p) {
        Student s = student(p.i("member_id"));
        if (s == null) return fail("用户不存在");
        double amount = p.d("amount");
        if (amount <= 0) return fail("请输入正确的充值金额");
        Recharge r = new Recharge();
        r.order_sn = sn("R");
        r.member_id = s.student_id;
        r.member_type = p.i("member_type");
        r.member_name = p.s("member_name");
        r.amount = amount;
        r.create_time = now();
        db.recharges.add(r);
        JsonObject d = new JsonObject();
        d.addProperty("order_sn", r.order_sn);
        d.addProperty("amount", r.amount);
        return ok("充值订单已生成", d);
    }

    private static boolean usable(Coupon c) {
        return c.state == 0 && c.start_time <= now() && (c.end_time == 0 || c.end_time >= now());
    }

    private JsonObject myCoupons(P p) {
        List<Coupon> all = new ArrayList<>();
        for (Coupon c : db.coupons) {
            if (c.student_id == p.i("student_id") && usable(c) == (p.i("type") != 2)) all.add(c);
        }
        return ok("", array(page(all, p)));
    }

    private JsonObject bestCoupon(P p) {
        String sn = p.s("order_sn");
        double amount = p.d("order_money");
        Coupon best = null;
        for (Coupon c : db.coupons) {
            if (c.student_id == p.i("student_id") && c.coupon_type == p.i("coupon_type") && usable(c)
                    && c.use_condition <= amount && (c.order_sn == null || c.order_sn.isEmpty() || c.order_sn.equals(sn))
                    && (best == null || c.money > best.money)) {
                best = c;
            }
        }
        if (best == null) return fail("没有可用的优惠券");
        untieCoupons(sn);
        best.order_sn = sn;
        return ok("", best);
    }

    private void untieCoupons(String sn) {
        for (Coupon c : db.coupons) if (sn.equals(c.order_sn)) c.order_sn = "";
    }

    private JsonObject untieCoupon(P p) {
        Coupon c = coupon(p.i("coupon_id"));
        if (c == null || !p.s("order_sn").equals(c.order_sn)) return fail("优惠券未关联该订单");
        c.order_sn = "";
        return ok("已取消使用优惠券", null);
    }

    private JsonObject myReferral(P p) {
        Student s = student(p.i("user_id"));
        if (s == null) return fail("用户不存在");
        int n = 0;
        for (Student o : db.students) if (o.referrer_id == s.student_id) n++;
        JsonObject d = new JsonObject();
        d.addProperty("referral_code", s.referral_code);
        d.addProperty("referral_num", n);
        return ok("", d);
    }

    private JsonObject submitReferral(P p) {
        Student s = student(p.i("student_id"));
        if (s == null) return fail("用户不存在");
        if (p.s("referral_code").isEmpty()) return fail("请输入推荐码");
        if (s.referrer_id != 0) return fail("您已填写过推荐码");
        for (Student o : db.students) {
            if (o.referral_code.equalsIgnoreCase(p.s("referral_code"))) {
                if (o == s) return fail("不能填写自己的推荐码");
                s.referrer_id = o.student_id;
                return ok("推荐码提交成功", null);
            }
        }
        return fail("推荐码无效");
    }

    // ---------------------------------------------------------------- questions

    private List<Question> questions(int km) {
        List<Question> out = new ArrayList<>();
        for (Question q : db.questions) if (q.km_type == km) out.add(q);
        return out;
    }

    private JsonObject exerciseRange(P p) {
        List<Question> qs = questions(p.i("km_type"));
        if (qs.isEmpty()) return fail("暂无题目");
        JsonObject d = new JsonObject();
        int min = Integer.MAX_VALUE;
        for (Question q : qs) min = Math.min(min, q.exercise_id);
        d.addProperty("max", qs.size());
        d.addProperty("min", min);
        return ok("", d);
    }

    private JsonObject exerciseIds(P p) {
        int km = p.i("km_type");
        if (p.i("exam_type") == 1) {
            List<Integer> ids = new ArrayList<>();
            for (Question q : questions(km)) ids.add(q.exercise_id);
            Collections.shuffle(ids, random);
            return ok("", array(ids.subList(0, Math.min(ids.size(), km == 4 ? 50 : 100))));
        }
        if (p.i("exam_type") != 2) return fail("参数错误");
        List<Chapter> chapters = new ArrayList<>();
        for (Chapter c : db.chapters) if (c.km_type == km) chapters.add(c);
        Collections.sort(chapters, (a, b) -> a.exercise_chapter - b.exercise_chapter);
        JsonArray out = new JsonArray();
        for (Chapter c : chapters) {
            List<Integer> ids = new ArrayList<>();
            for (Question q : questions(km)) if (q.exercise_chapter == c.exercise_chapter) ids.add(q.exercise_id);
            JsonObject o = tree(c);
            o.addProperty("set_num", ids.size());
            o.add("ceIds", array(ids));
            out.add(o);
        }
        return ok("", out);
    }

    private JsonObject exercisesByIds(P p) {
        Student s = student(p.i("student_id"));
        JsonArray out = new JsonArray();
        for (String id : p.s("ids").split(",")) {
            Question q = id.trim().matches("\\d+") ? question(Integer.parseInt(id.trim())) : null;
            if (q == null) continue;
            JsonObject o = tree(q);
            o.addProperty("is_collect", s != null && s.collects.contains(q.exercise_id));
            o.addProperty("is_cut", s != null && s.cuts.contains(q.exercise_id));
            out.add(o);
        }
        return ok("", out);
    }

    private JsonObject exerciseDeal(P p) {
        Student s = student(p.i("student_id"));
        Integer id = p.i("exercise_id");
        if (s == null) return fail("请先登录");
        if (question(id) == null) return fail("题目不存在");
        switch (p.i("from_type")) {
            case 1:
                if (!s.collects.contains(id)) s.collects.add(id);
                return ok("收藏成功", null);
            case 2:
                s.collects.remove(id);
                return ok("已取消收藏", null);
            case 3:
                if (!s.cuts.contains(id)) s.cuts.add(id);
                return ok("斩题成功", null);
            case 4:
                s.cuts.remove(id);
                return ok("已取消斩题", null);
            default:
                return fail("参数错误");
        }
    }

    private JsonObject myIds(P p) {
        Student s = student(p.i("student_id"));
        if (s == null) return fail("请先登录");
        int type = p.i("from_type");
        if (type == 2 || type == 5) return ok("", array(s.collects));
        if (type == 6) return ok("", array(s.cuts));
        return fail("参数错误");
    }
}
