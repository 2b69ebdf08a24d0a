// Backend stand-in: a small working replacement of the app's server, for running and testing the app here.
// Plain JDK HTTP server, state in memory, seeded at start from stubs/backend/seed.json (relative to the
// working directory). Paths are "/" + the app's action paths (e.g. /v1/account/balance); the user's token
// travels in the request header "token". Every answer is the envelope {resCode, resMsg, resData}.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Json.intv;
import static backend.Json.lng;
import static backend.Json.map;
import static backend.Json.num;
import static backend.Json.obj;
import static backend.Json.str;

public class BackendServer {

    // Result codes. 1000 success and 1002 NOT_OAUTH are what the app knows; the others are refusals.
    static final String OK = "1000", BAD_REQUEST = "1001", NOT_OAUTH = "1002", REFUSED = "1003", NOT_FOUND = "1004";
    // Reservation status texts: the app compares them with its display strings, so they must match exactly.
    static final String BOOKED = "预约成功", CANCELLED = "已取消";
    static final String SEED_PATH = "stubs/backend/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();

    // Reference data (from the seed) and its indexes.
    private final Seed.Data seed;
    private final LocalDate baseDay = LocalDate.now();
    private final Map<Long, Seed.Hospital> hospitals = new LinkedHashMap<>();
    private final Map<Long, Seed.Dept> depts = new LinkedHashMap<>();
    private final Map<Long, Seed.Doctor> doctors = new LinkedHashMap<>();
    private final Map<Long, Seed.Schedule> schedules = new LinkedHashMap<>();

    // Mutable state.
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by mobile
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();          // last code per mobile
    private final Map<String, Integer> hits = new HashMap<>();             // requests per path
    private final Map<Long, PatientRec> patients = new LinkedHashMap<>();
    private final Map<Long, Card> cards = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Charge> charges = new HashMap<>();
    private long nextId = 10001;
    private long seq = 0;

    static final class Account {
        final String mobile;
        String password;
        long balance;                                   // fen
        final Set<Long> favourites = new LinkedHashSet<>();
        Account(String mobile, String password, long balance) { this.mobile = mobile; this.password = password; this.balance = balance; }
    }
    record PatientRec(long id, Account owner, JsonObject data) {}
    static final class Card { long id, patientId; String hospitalId, hospitalName, cardNumber, type; }
    static final class Order {
        String id, status, fullName, issueNumber, medicalNumber;
        Account owner; Seed.Schedule schedule; long seq, fee; int num; boolean prepaid;
    }
    static final class Message { Account owner; String text; int status; long seq; }
    static final class Charge { Account owner; long fen; boolean credited; }

    record Reply(String code, String msg, Object data) {}
    interface Handler { Reply handle(JsonObject body, Account user); }
    /** fallback = resData sent with an error (no token, bad body) where the client needs a shaped value; else null. */
    record Route(boolean token, Object fallback, Handler handler) {}

    // ---------------------------------------------------------------- public API

    /** Starts a server on the port (0 = any free port) with the seed loaded fresh. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** How many requests came to that path, such as "/v1/doctor/find". */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** The last SMS code sent to that mobile (null if none). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on port " + server.port());
        Thread.currentThread().join();
    }

    private BackendServer(int port) throws IOException {
        seed = GSON.fromJson(Files.readString(Paths.get(SEED_PATH), StandardCharsets.UTF_8), Seed.Data.class);
        seed.hospitals.forEach(h -> hospitals.put(h.hospitalId, h));
        seed.depts.forEach(d -> depts.put(d.deptId, d));
        seed.doctors.forEach(d -> doctors.put(d.doctorId, d));
        for (Seed.Schedule s : seed.schedules) {
            s.taken = new boolean[s.total];
            for (int i = 0; i < s.booked && i < s.total; i++) s.taken[i] = true;
            schedules.put(s.scheduleId, s);
        }
        seedUsers();
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    private void seedUsers() {
        for (Seed.User su : seed.users) {
            Account a = new Account(su.mobile, su.password, fen(su.balance));
            accounts.put(a.mobile, a);
            if (su.favourites != null) a.favourites.addAll(su.favourites);
            List<PatientRec> mine = new ArrayList<>();
            for (JsonObject p : su.patients == null ? List.<JsonObject>of() : su.patients) {
                JsonObject data = p.deepCopy();
                JsonElement seededCards = data.remove("cards");
                PatientRec rec = addPatient(a, data);
                mine.add(rec);
                if (seededCards != null) for (JsonElement c : seededCards.getAsJsonArray()) addCard(rec.id, c.getAsJsonObject());
            }
            if (su.bookings != null) for (Seed.Booking b : su.bookings) {
                PatientRec p = mine.get(b.patient);
                book(a, p, schedules.get(b.scheduleId), latestCard(p.id, hospitalOf(schedules.get(b.scheduleId)).hospitalId), true);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Reply reply;
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = dispatch(path, raw, ex.getRequestHeaders().getFirst("token"));
            if (reply == null) {
                status = 404;
                reply = new Reply(NOT_FOUND, "接口不存在: " + path, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = new Reply(BAD_REQUEST, "服务器内部错误", null);
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + reply.code);
        Map<String, Object> envelope = map("resCode", reply.code, "resMsg", reply.msg, "resData", reply.data);
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Reply dispatch(String path, String raw, String token) {
        hits.merge(path, 1, Integer::sum);
        Route route = routes.get(path);
        if (route == null) return null;
        JsonObject body = new JsonObject();
        try {
            JsonElement parsed = raw.isBlank() ? null : JsonParser.parseString(raw);
            if (parsed != null && parsed.isJsonObject()) body = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            return new Reply(BAD_REQUEST, "请求格式错误", route.fallback);
        }
        Account user = token == null ? null : tokens.get(token.trim());
        if (route.token && user == null) return new Reply(NOT_OAUTH, "请先登录", route.fallback);
        try {
            return route.handler.handle(body, user);
        } catch (RuntimeException e) {
            System.out.println("[backend] bad request to " + path + ": " + e);
            return new Reply(BAD_REQUEST, "请求参数错误", route.fallback);
        }
    }

    private void on(String path, boolean token, Object fallback, Handler handler) {
        routes.put(path, new Route(token, fallback, handler));
    }

    private static Reply ok(Object data) { return new Reply(OK, "成功", data); }
    private static Reply refuse(String msg, Object data) { return new Reply(REFUSED, msg, data); }
    private static Reply notFound(String msg, Object data) { return new Reply(NOT_FOUND, msg, data); }
    private static Map<String, Object> emptyPage(String key) { return map("totalCount", 0, key, List.of()); }

    private void registerRoutes() {
        // user and SMS
        on("/v1/sms/send_code", false, null, (b, u) -> sendCode(b));
        on("/v1/user/register", false, null, (b, u) -> register(b));
        on("/v1/user/login", false, null, (b, u) -> login(b));
        on("/v1/user/multiple", true, map("total", 0, "collectionDoctorNumber", 0, "wait", 0, "messageNum", 0, "balance", 0.0),
                (b, u) -> ok(multiple(u)));
        on("/v1/user/update", true, null, this::updatePassword);
        // reference data
        on("/v1/region/find", false, List.of(), (b, u) -> regions(b));
        on("/v1/hospitals", false, List.of(), (b, u) -> ok(seed.hospitals.stream()
                .map(h -> map("hospitalId", h.hospitalId, "hospitalName", h.hospitalName, "level", h.level)).toList()));
        on("/v1/dept/son_list_by_hospital", false, List.of(), (b, u) -> ok(deptTree(lng(b, "hospitalId"), 0)));
        on("/v1/doctor/find_detail", false, null, (b, u) -> findDoctor(b));
        on("/v1/doctor/find", false, null, (b, u) -> findDoctor(b));
        // schedules
        on("/v1/opc/page_doctor_name", false, emptyPage("doctorList"), (b, u) -> doctorsByName(b));
        on("/v1/opc/list_doctor_day_scheduled_by_dept", false, emptyPage("list"), (b, u) -> doctorsOfDept(b));
        on("/v1/opc/list_doctor_day_scheduled", false, null, (b, u) -> daysOfDoctor(b));
        on("/v1/opc/list_doctor_time_scheduled", false, map("am", List.of(), "pm", List.of()), (b, u) -> timesOfDay(b));
        on("/v1/opc/prepay", false, null, (b, u) -> {
            Seed.Schedule s = schedules.get(lng(b, "scheduleId"));
            return s == null ? notFound("号源不存在", false) : ok(s.prepay);
        });
        // favourites
        on("/v1/collection/create", true, null, this::addFavourite);
        on("/v1/collection/delete", true, null, (b, u) -> {
            u.favourites.remove(lng(b, "doctorId"));
            return ok(true);
        });
        on("/v1/collection/by_user", true, List.of(), (b, u) -> ok(favourites(u)));
        on("/v1/collection/list_page", true, emptyPage("list"), (b, u) -> {
            List<Map<String, Object>> all = favourites(u);
            java.util.Collections.reverse(all);             // newest first
            return ok(map("totalCount", all.size(), "list", page(all, b, 6)));
        });
        on("/v1/collection/by_doctor", true, null, (b, u) -> ok(u.favourites.contains(lng(b, "doctorId"))));
        // patients and medical cards
        on("/v1/patients/by_user", true, null, (b, u) -> ok(patients.values().stream()
                .filter(p -> p.owner == u).map(PatientRec::data).toList()));
        on("/v1/patients/find", true, null, (b, u) -> {
            PatientRec p = ownedPatient(u, lng(obj(b, "entity"), "patientId"));
            return p == null ? notFound("就诊人不存在", null) : ok(p.data);
        });
        on("/v1/patients/delete", true, null, this::deletePatient);
        on("/v1/patients/update", true, null, this::updatePatient);
        on("/v1/patients/create", true, null, (b, u) -> createPatient(b, u, false));
        on("/v1/patients/multiple_create", true, null, (b, u) -> createPatient(b, u, true));
        on("/v1/medical_cards/create", true, null, this::createCard);
        on("/v1/medical_cards/update", true, null, this::updateCard);
        on("/v1/medical_cards/by_patient", true, null, (b, u) -> listCards(u, lng(b, "patientId"), null));
        on("/v1/medical_cards/by_hospital_and_patient", true, null,
                (b, u) -> listCards(u, lng(b, "patientId"), str(b, "hospitalId")));
        on("/v1/medical_cards/delete", true, null, this::deleteCard);
        // reservations
        on("/v1/reservation/booking", true, null, this::booking);
        on("/v1/reservation/find_page", true, emptyPage("list"), this::reservationPage);
        on("/v1/reservation/detail", true, null, (b, u) -> {
            Order o = orders.get(str(b, "orderId"));
            return o == null || o.owner != u ? notFound("订单不存在", null) : ok(record(o));
        });
        on("/v1/reservation/cancel", true, null, this::cancel);
        // messages
        on("/v1/message/by_status", true, null, this::messagesByStatus);
        // account
        on("/v1/account/init_charge", true, null, this::initCharge);
        on("/v1/account/back_charge", true, null, this::backCharge);
        on("/v1/account/balance", true, null, (b, u) -> ok(yuan(u.balance)));
        on("/v1/account/charge_config", true, List.of(), (b, u) -> ok(seed.chargeConfig == null ? new JsonArray() : seed.chargeConfig));
    }

    // ---------------------------------------------------------------- user

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private Reply sendCode(JsonObject b) {
        String mobile = str(b, "mobile");
        if (!isMobile(mobile)) return refuse("手机号码格式不正确", false);
        if (accounts.containsKey(mobile)) return refuse("该手机号已注册", false);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        // The code is only written to the console and kept for smsCode(), so no SMS reaches the
        // phone, unlike a real SMS-sending server.
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return ok(true);
    }

    private Reply register(JsonObject b) {
        JsonObject user = obj(b, "user");
        String mobile = str(user, "mobile") != null ? str(user, "mobile") : str(user, "username");
        String password = str(user, "password"), code = str(b, "code");
        if (!isMobile(mobile)) return refuse("手机号码格式不正确", null);
        if (accounts.containsKey(mobile)) return refuse("该手机号已注册", null);
        if (code == null || !code.trim().equals(smsCodes.get(mobile))) return refuse("验证码错误，请重新获取", null);
        if (password == null || password.length() < 6) return refuse("密码至少6位", null);
        accounts.put(mobile, new Account(mobile, password, 0));
        return ok(true);
    }

    private Reply login(JsonObject b) {
        String username = str(b, "username");
        Account a = username == null ? null : accounts.get(username.trim());
        if (a == null || !a.password.equals(str(b, "password"))) return refuse("用户名或密码错误", null);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return ok(map("token", token, "user", map("username", a.mobile, "mobile", a.mobile)));
    }

    private Map<String, Object> multiple(Account u) {
        List<Order> mine = orders.values().stream().filter(o -> o.owner == u).toList();
        return map("total", mine.size(),
                "collectionDoctorNumber", u.favourites.size(),
                "wait", mine.stream().filter(this::pending).count(),
                "messageNum", messages.stream().filter(m -> m.owner == u && m.status == 0).count(),
                "balance", yuan(u.balance));
    }

    private Reply updatePassword(JsonObject b, Account u) {
        String old = str(b, "password"), neu = str(obj(b, "entity"), "password");
        if (old == null || !old.equals(u.password)) return refuse("原密码不正确", false);
        if (neu == null || neu.length() < 6) return refuse("新密码至少6位", false);
        u.password = neu;
        return ok(true);
    }

    // ---------------------------------------------------------------- reference data

    private Reply regions(JsonObject b) {
        Long parent = lng(b, "parentId");
        long p = parent == null || parent == 0 ? 1 : parent;
        return ok(seed.regions.stream().filter(r -> r.parentId == p).map(r -> map("id", r.id, "name", r.name)).toList());
    }

    private List<Map<String, Object>> deptTree(Long hospitalId, long parentId) {
        return seed.depts.stream()
                .filter(d -> hospitalId != null && d.hospitalId == hospitalId && d.parentId == parentId)
                .map(d -> map("dept", map("deptId", d.deptId, "name", d.name), "sonList", deptTree(hospitalId, d.deptId)))
                .toList();
    }

    private Seed.Hospital hospitalOf(Seed.Schedule s) {
        return hospitals.get(depts.get(doctors.get(s.doctorId).deptId).hospitalId);
    }

    private Map<String, Object> doctorJson(Seed.Doctor d) {
        Seed.Dept dept = depts.get(d.deptId);
        Seed.Hospital h = hospitals.get(dept.hospitalId);
        return map("doctorId", d.doctorId, "doctorName", d.doctorName, "title", d.title, "sex", d.sex,
                "deptId", d.deptId, "deptName", dept.name, "hospitalId", h.hospitalId, "hospitalName", h.hospitalName,
                "imageUrl", d.imageUrl, "opcAddress", d.opcAddress, "desc", d.desc, "needMedicalCard", d.needMedicalCard);
    }

    private Reply findDoctor(JsonObject b) {
        Seed.Doctor d = doctors.get(lng(b, "doctorId"));
        return d == null ? notFound("医生不存在", null) : ok(doctorJson(d));
    }

    // ---------------------------------------------------------------- schedules

    private LocalDate dateOf(Seed.Schedule s) {
        return baseDay.plusDays(s.dayOffset);
    }

    private static int free(Seed.Schedule s) {
        int n = 0;
        for (boolean t : s.taken) if (!t) n++;
        return n;
    }

    /** The doctor's schedules from today on, grouped by day. */
    private TreeMap<LocalDate, List<Seed.Schedule>> daysOf(Seed.Doctor d) {
        LocalDate today = LocalDate.now();
        TreeMap<LocalDate, List<Seed.Schedule>> days = new TreeMap<>();
        for (Seed.Schedule s : seed.schedules)
            if (s.doctorId == d.doctorId && !dateOf(s).isBefore(today))
                days.computeIfAbsent(dateOf(s), k -> new ArrayList<>()).add(s);
        return days;
    }

    private static <T> List<T> page(List<T> all, JsonObject b, int defaultSize) {
        int page = Math.max(1, intv(b, "page", 1)), size = intv(b, "pageSize", defaultSize);
        if (size <= 0) size = defaultSize;
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private Reply doctorsByName(JsonObject b) {
        String name = str(b, "doctorName") == null ? "" : str(b, "doctorName").trim();
        List<Seed.Doctor> hits = seed.doctors.stream().filter(d -> d.doctorName.contains(name)).toList();
        return ok(map("totalCount", hits.size(), "doctorList", page(hits, b, 6).stream().map(this::doctorJson).toList()));
    }

    private Reply doctorsOfDept(JsonObject b) {
        Long deptId = lng(b, "deptId");
        if (deptId == null || !depts.containsKey(deptId)) return notFound("科室不存在", emptyPage("list"));
        Set<Long> subtree = new HashSet<>(List.of(deptId));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Seed.Dept d : seed.depts) if (subtree.contains(d.parentId) && subtree.add(d.deptId)) grew = true;
        }
        List<Seed.Doctor> docs = seed.doctors.stream().filter(d -> subtree.contains(d.deptId)).toList();
        List<Map<String, Object>> list = page(docs, b, 6).stream().map(d -> map("doctor", doctorJson(d), "opcList",
                daysOf(d).entrySet().stream().filter(e -> e.getValue().stream().anyMatch(s -> !s.stop))
                        .map(e -> map("day", e.getKey().toString())).toList())).toList();
        return ok(map("totalCount", docs.size(), "list", list));
    }

    private Reply daysOfDoctor(JsonObject b) {
        Seed.Doctor d = doctors.get(lng(b, "doctorId"));
        if (d == null) return notFound("医生不存在", null);
        List<Map<String, Object>> days = new ArrayList<>();
        daysOf(d).forEach((day, list) -> days.add(map("day", day.toString(),
                "stop", list.stream().allMatch(s -> s.stop),
                "ableNum", list.stream().filter(s -> !s.stop).mapToInt(BackendServer::free).sum())));
        return ok(map("doctor", doctorJson(d), "opcList", days));
    }

    private Reply timesOfDay(JsonObject b) {
        Seed.Doctor d = doctors.get(lng(b, "doctorId"));
        String day = str(b, "opcDay");
        if (d == null) return notFound("医生不存在", map("am", List.of(), "pm", List.of()));
        List<Seed.Schedule> list = daysOf(d).getOrDefault(day == null ? null : LocalDate.parse(day.trim()), List.of());
        Map<String, Object> result = new LinkedHashMap<>();
        for (String sign : new String[]{"AM", "PM"})
            result.put(sign.toLowerCase(), list.stream().filter(s -> !s.stop && sign.equalsIgnoreCase(s.sign))
                    .sorted(Comparator.comparing(s -> s.showTime))
                    .map(s -> map("scheduleId", s.scheduleId, "num", free(s), "money", s.money, "showTime", s.showTime))
                    .toList());
        return ok(result);
    }

    // ---------------------------------------------------------------- favourites

    private Reply addFavourite(JsonObject b, Account u) {
        Long id = lng(b, "doctorId");
        if (id == null || !doctors.containsKey(id)) return notFound("医生不存在", false);
        u.favourites.add(id);
        return ok(true);
    }

    /** The user's favourites, oldest first, in the Collection shape. */
    private List<Map<String, Object>> favourites(Account u) {
        return u.favourites.stream().map(id -> {
            Map<String, Object> d = doctorJson(doctors.get(id));
            d.keySet().retainAll(List.of("doctorId", "doctorName", "title", "deptName", "deptId", "hospitalName", "hospitalId", "imageUrl"));
            return d;
        }).collect(Collectors.toCollection(ArrayList::new));
    }

    // ---------------------------------------------------------------- patients and cards

    private PatientRec addPatient(Account owner, JsonObject data) {
        long id = nextId++;
        JsonObject stored = new JsonObject();                 // patientId first, then the fields as sent
        stored.addProperty("patientId", id);
        data.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
        PatientRec rec = new PatientRec(id, owner, stored);
        patients.put(id, rec);
        return rec;
    }

    private PatientRec ownedPatient(Account u, Long id) {
        PatientRec p = id == null ? null : patients.get(id);
        return p != null && p.owner == u ? p : null;
    }

    private Reply createPatient(JsonObject b, Account u, boolean withCard) {
        JsonObject data = obj(b, withCard ? "patient" : "entity").deepCopy();
        data.remove("patientId");
        String name = str(data, "fullName");
        if (name == null || name.isBlank()) return refuse("请填写就诊人姓名", null);
        int guardian = intv(b, "isGuardian", 0);
        data.addProperty("isGuardian", guardian);
        if (guardian == 1) {                            // child: the top-level fields describe the guardian
            if (str(b, "fullName") != null) data.addProperty("guardianName", str(b, "fullName"));
            if (str(b, "idCardNo") != null) data.addProperty("idCardNo", str(b, "idCardNo"));
            if (str(b, "mobile") != null) data.addProperty("guardianMobile", str(b, "mobile"));
            if (str(data, "issueNumber") == null && str(b, "idCardNo") != null) data.addProperty("issueNumber", str(b, "idCardNo"));
        }
        if (str(data, "issueType") == null) data.addProperty("issueType", "ID_CARD");
        boolean duplicate = patients.values().stream().anyMatch(p -> p.owner == u
                && name.equals(str(p.data, "fullName")) && java.util.Objects.equals(str(p.data, "issueNumber"), str(data, "issueNumber")));
        if (duplicate) return refuse("该就诊人已存在", null);
        PatientRec rec = addPatient(u, data);
        if (!withCard) return ok(rec.id);
        JsonObject card = obj(b, "medicalCard");
        String cardNumber = str(card, "cardNumber");
        Card c = cardNumber == null || cardNumber.isBlank() ? null : addCard(rec.id, card);
        return ok(map("patientId", String.valueOf(rec.id), "medicalCardId", c == null ? null : String.valueOf(c.id)));
    }

    private Reply updatePatient(JsonObject b, Account u) {
        JsonObject entity = obj(b, "entity");
        PatientRec p = ownedPatient(u, lng(entity, "patientId"));
        if (p == null) return notFound("就诊人不存在", null);
        for (Map.Entry<String, JsonElement> e : entity.entrySet())
            if (!e.getKey().equals("patientId") && !e.getValue().isJsonNull()) p.data.add(e.getKey(), e.getValue());
        return ok(true);
    }

    private Reply deletePatient(JsonObject b, Account u) {
        PatientRec p = ownedPatient(u, lng(obj(b, "entity"), "patientId"));
        if (p == null) return notFound("就诊人不存在", false);
        patients.remove(p.id);
        cards.values().removeIf(c -> c.patientId == p.id);
        return ok(true);
    }

    private Card addCard(long patientId, JsonObject in) {
        Card c = new Card();
        c.id = nextId++;
        c.patientId = patientId;
        c.cardNumber = str(in, "cardNumber").trim();
        c.hospitalId = str(in, "hospitalId");
        c.hospitalName = str(in, "hospitalName");
        Long hid = lng(in, "hospitalId");
        if (c.hospitalName == null && hid != null && hospitals.containsKey(hid)) c.hospitalName = hospitals.get(hid).hospitalName;
        c.type = str(in, "medicalCardType") == null ? "SUN309" : str(in, "medicalCardType");
        cards.put(c.id, c);
        return c;
    }

    private Card ownedCard(Account u, Long id) {
        Card c = id == null ? null : cards.get(id);
        return c != null && ownedPatient(u, c.patientId) != null ? c : null;
    }

    private Card latestCard(long patientId, long hospitalId) {
        Card last = null;
        for (Card c : cards.values()) if (c.patientId == patientId && String.valueOf(hospitalId).equals(c.hospitalId)) last = c;
        return last;
    }

    private static Map<String, Object> cardJson(Card c) {
        return map("medicalCardId", c.id, "patientId", c.patientId, "hospitalId", c.hospitalId,
                "hospitalName", c.hospitalName, "cardNumber", c.cardNumber, "medicalCardType", c.type);
    }

    private Reply createCard(JsonObject b, Account u) {
        if (ownedPatient(u, lng(b, "patientId")) == null) return notFound("就诊人不存在", null);
        String number = str(b, "cardNumber");
        if (number == null || number.isBlank()) return refuse("诊疗卡号不能为空", null);
        return ok(addCard(lng(b, "patientId"), b).id);
    }

    private Reply updateCard(JsonObject b, Account u) {
        Card c = ownedCard(u, lng(b, "medicalCardId"));
        if (c == null) return notFound("诊疗卡不存在", null);
        if (str(b, "cardNumber") != null && !str(b, "cardNumber").isBlank()) c.cardNumber = str(b, "cardNumber").trim();
        if (str(b, "hospitalId") != null) c.hospitalId = str(b, "hospitalId");
        if (str(b, "hospitalName") != null) c.hospitalName = str(b, "hospitalName");
        if (str(b, "medicalCardType") != null) c.type = str(b, "medicalCardType");
        return ok(true);
    }

    private Reply listCards(Account u, Long patientId, String hospitalId) {
        if (ownedPatient(u, patientId) == null) return notFound("就诊人不存在", List.of());
        return ok(cards.values().stream().filter(c -> c.patientId == patientId)
                .filter(c -> hospitalId == null || hospitalId.equals(c.hospitalId)).map(BackendServer::cardJson).toList());
    }

    private Reply deleteCard(JsonObject b, Account u) {
        Card c = ownedCard(u, lng(b, "medicalCardId"));
        if (c == null) return notFound("诊疗卡不存在", false);
        cards.remove(c.id);
        return ok(true);
    }

    // ---------------------------------------------------------------- reservations

    private boolean pending(Order o) {
        return BOOKED.equals(o.status) && !dateOf(o.schedule).isBefore(LocalDate.now());
    }

    private Reply booking(JsonObject b, Account u) {
        PatientRec p = ownedPatient(u, lng(b, "patientId"));
        if (p == null) return refuse("请选择就诊人", null);
        Seed.Schedule s = schedules.get(lng(obj(b, "entity"), "scheduleId"));
        if (s == null) return notFound("号源不存在", null);
        if (s.stop) return refuse("该时段已停诊", null);
        if (dateOf(s).isBefore(LocalDate.now())) return refuse("该号源已过期", null);
        long hospitalId = hospitalOf(s).hospitalId;
        Card card = latestCard(p.id, hospitalId);
        if (lng(b, "medicalCardId") != null) {
            card = ownedCard(u, lng(b, "medicalCardId"));
            if (card == null || card.patientId != p.id) return refuse("诊疗卡不存在", null);
        }
        if (card == null && doctors.get(s.doctorId).needMedicalCard) return refuse("该医生需要诊疗卡，请先绑定诊疗卡", null);
        if (orders.values().stream().anyMatch(o -> o.schedule == s && o.fullName.equals(str(p.data, "fullName"))
                && o.owner == u && BOOKED.equals(o.status))) return refuse("该就诊人已预约此时段", null);
        if (free(s) == 0) return refuse("该时段号源已约满，请选择其他时段", null);
        long fee = fen(s.money);
        if (s.prepay && u.balance < fee)
            return refuse("账户余额不足：需预付" + yuanText(fee) + "元，当前余额" + yuanText(u.balance) + "元，请先充值", null);
        return ok(record(book(u, p, s, card, false)));
    }

    /** Takes the first free number of the schedule; for a prepay schedule (not when seeding) takes the fee. */
    private Order book(Account u, PatientRec p, Seed.Schedule s, Card card, boolean seeding) {
        Order o = new Order();
        o.seq = ++seq;
        o.id = "R" + LocalDateTime.now().format(STAMP) + String.format("%04d", o.seq);
        o.owner = u;
        o.schedule = s;
        o.status = BOOKED;
        o.fullName = str(p.data, "fullName");
        o.issueNumber = str(p.data, "issueNumber");
        o.medicalNumber = card == null ? "" : card.cardNumber;
        o.fee = fen(s.money);
        o.prepaid = s.prepay && !seeding;
        for (int i = 0; i < s.taken.length; i++) if (!s.taken[i]) { s.taken[i] = true; o.num = i + 1; break; }
        if (o.prepaid) u.balance -= o.fee;
        orders.put(o.id, o);
        message(u, "预约成功：" + describe(o) + "，第" + o.num + "号，订单号" + o.id + "。"
                + (o.prepaid ? "已从账户余额扣除" + yuanText(o.fee) + "元。" : "") + "请于就诊当日到" + hospitalOf(s).address + "取号。",
                seeding ? 1 : 0);
        return o;
    }

    private String describe(Order o) {
        Seed.Schedule s = o.schedule;
        Seed.Doctor d = doctors.get(s.doctorId);
        return "就诊人" + o.fullName + "，" + hospitalOf(s).hospitalName + depts.get(d.deptId).name + d.doctorName + "医生，"
                + dateOf(s) + " " + s.showTime;
    }

    private Map<String, Object> record(Order o) {
        Seed.Schedule s = o.schedule;
        Seed.Doctor d = doctors.get(s.doctorId);
        Seed.Hospital h = hospitalOf(s);
        long planStart = LocalDateTime.of(dateOf(s), LocalTime.parse(s.showTime.substring(0, 5)))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return map("orderId", o.id, "status", o.status, "opcDate", dateOf(s).toString(), "opcTime", s.showTime,
                "planStart", planStart, "num", String.valueOf(o.num), "hospitalName", h.hospitalName,
                "deptName", depts.get(d.deptId).name, "doctorName", d.doctorName, "doctorId", d.doctorId,
                "fullName", o.fullName, "issueNumber", o.issueNumber, "medicalNumber", o.medicalNumber,
                "opcFee", (double) o.fee, "getOrderAddress", h.address);
    }

    private Reply reservationPage(JsonObject b, Account u) {
        int status = intv(b, "status", 0);
        Predicate<Order> filter = status == 1 ? this::pending : status == 2 ? o -> !pending(o) : o -> true;
        List<Order> mine = orders.values().stream().filter(o -> o.owner == u).filter(filter)
                .sorted(Comparator.comparingLong((Order o) -> o.seq).reversed()).toList();
        return ok(map("totalCount", mine.size(), "list", page(mine, b, 8).stream().map(this::record).toList()));
    }

    private Reply cancel(JsonObject b, Account u) {
        Order o = orders.get(str(b, "orderId"));
        if (o == null || o.owner != u) return notFound("订单不存在", false);
        if (!BOOKED.equals(o.status)) return refuse("该订单当前状态不能取消", false);
        if (dateOf(o.schedule).isBefore(LocalDate.now())) return refuse("已过就诊日期，不能取消", false);
        o.status = CANCELLED;
        o.schedule.taken[o.num - 1] = false;
        if (o.prepaid) u.balance += o.fee;
        message(u, "预约已取消：" + describe(o) + "，订单号" + o.id + "。"
                + (o.prepaid ? "预付的" + yuanText(o.fee) + "元已退回账户余额。" : ""), 0);
        return ok(true);
    }

    // ---------------------------------------------------------------- messages

    private void message(Account u, String text, int status) {
        Message m = new Message();
        m.owner = u;
        m.text = text;
        m.status = status;
        m.seq = ++seq;
        messages.add(m);
    }

    /** Status 0 answers the unread messages and marks them read; status 1 answers the read ones. Newest first. */
    private Reply messagesByStatus(JsonObject b, Account u) {
        int status = intv(b, "status", 0);
        List<Message> hits = messages.stream().filter(m -> m.owner == u && m.status == status)
                .sorted(Comparator.comparingLong((Message m) -> m.seq).reversed()).toList();
        // Unread messages shown now join the read ones after the screen's read list (status 1) is fetched.
        if (status == 0) hits.forEach(m -> m.status = 2);
        else messages.stream().filter(m -> m.owner == u && m.status == 2).forEach(m -> m.status = 1);
        return ok(hits.stream().map(m -> map("msg", m.text)).toList());
    }

    // ---------------------------------------------------------------- account

    private static long fen(double yuan) {
        return Math.round(yuan * 100);
    }

    private static double yuan(long fen) {
        return fen / 100.0;
    }

    private static String yuanText(long fen) {
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    private Reply initCharge(JsonObject b, Account u) {
        Double amount = num(b, "amount");
        int payWay = intv(b, "payWay", 0);
        if (amount == null || amount <= 0 || amount > 100000) return new Reply(BAD_REQUEST, "充值金额不正确", null);
        if (payWay != 9 && payWay != 10) return new Reply(BAD_REQUEST, "不支持的支付方式", null);
        Charge c = new Charge();
        c.owner = u;
        c.fen = fen(amount);
        String time = LocalDateTime.now().format(STAMP);
        String no = "C" + time + String.format("%04d", ++seq);
        charges.put(no, c);
        if (payWay == 9)
            return ok("partner=\"stub\"&seller_id=\"stub\"&out_trade_no=\"" + no + "\"&subject=\"账户充值\"&body=\"" + no
                    + "\"&total_fee=\"" + BigDecimal.valueOf(c.fen, 2).toPlainString() + "\"");
        return ok(map("merchantid", "stub-merchant", "merchantorderid", no, "merchantordertime", time,
                "sign", md5("stub-merchant" + no + time + c.fen)));
    }

    private Reply backCharge(JsonObject b, Account u) {
        String no = str(b, "outOrderNo") == null ? null : str(b, "outOrderNo").replace("\"", "").trim();
        Charge c = no == null ? null : charges.get(no);
        if (c == null || c.owner != u) return notFound("充值订单不存在", null);
        if (c.credited) return refuse("该充值订单已入账", null);
        c.credited = true;
        u.balance += c.fen;
        return ok(new JsonObject());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
