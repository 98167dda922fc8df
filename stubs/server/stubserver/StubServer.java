// Stands in for the app's server (https://api.health-portal.example/, its eNCD.Identity/ and
// eNCD.API/ parts) and, through Speech, for its speech service (POST /tts/v1): a small HTTP server
// on 127.0.0.1 whose state is seeded from stubs/server/stubserver/data.json and kept in memory.
// Start it with: java -cp <classes>:<gson jar> stubserver.StubServer [port]   (port 8089 by default)
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request path is URL-decoded, has repeated and edge slashes removed and is lower-cased, then
 * matched against the route table in the order defineRoutes fills it. A path that matches only
 * under another method gets 405, and one that matches no route gets 404. Except for tts/ calls,
 * the bearer-token lookup and the handler run inside one lock on the server, so the users, tokens,
 * reset codes, uploads and id counter are touched by one request at a time. Handlers return a Gson
 * tree, which is sent as JSON, or a Raw reply with its own content type. A thrown Fail becomes its
 * status with a one-key message, and any other exception becomes a 500.
 */
public final class StubServer {
    static final String DATA_FILE = "stubs/server/stubserver/data.json";
    private static final String ID = "encd.identity/", API = "encd.api/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Screens answered straight from the user's records: path (lower case) and records key. */
    private static final String[][] RECORD_SCREENS = {
            {"api/personalinfo/patienthistory", "PatientHistory"}, {"api/familyprofile", "FamilyProfile"},
            {"api/followupvisit", "FollowUpVisit"}, {"api/followuplabhistory", "FollowUpLabHistory"},
            {"api/annuallabhistory", "AnnualLabHistory"}, {"api/riskfactor", "RiskFactor"},
            {"api/earlycomplications", "EarlyComplications"}, {"api/latecomplications", "LateComplications"},
            {"api/cardiologist", "Cardiologist"}, {"api/ophthalmologist", "Ophthalmologist"},
            {"api/footcare", "FootCare"}, {"api/fundoscopy", "Fundoscopy"},
            {"api/medicinesprescribed", "MedicinesPrescribed"}};
    /** Self-assessment fields as posted, with the labels of their rows in the list. */
    private static final String[][] ASSESSMENT_FIELDS = {
            {"Weight", "الوزن"}, {"Height", "الطول"}, {"SystolicBP", "الضغط الانقباضي"},
            {"DiastolicBP", "الضغط الانبساطي"}, {"FastingBloodSugar", "السكر الصائم"},
            {"TwohPPG", "السكر بعد ساعتين من الأكل"}, {"HbA1c", "السكر التراكمي"},
            {"WCCM", "محيط الخصر"}, {"RPG", "السكر العشوائي"}};
    private static final String[][] MEDICINE_FIELDS = {
            {"name", "اسم الدواء"}, {"amount", "الكمية"}, {"medicineForm", "الشكل الدوائي"},
            {"dailyDose", "الجرعة اليومية"}, {"notes", "ملاحظات"}, {"lastModificationDate", "آخر تعديل"}};
    private static final String[][] CHARTS = {{"bmi", "مؤشر كتلة الجسم"}, {"bp", "ضغط الدم"}, {"fpg", "السكر الصائم"}};

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100000;

    private interface Handler {
        Object handle(Request request) throws Exception;
    }

    private record Route(String method, Pattern path, boolean auth, Handler handler) {
    }

    private record Raw(String type, byte[] bytes) {
    }

    /** A failing reply: its HTTP status and its message (under "error" for the token endpoint). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String key;

        Fail(int status, String message) {
            this(status, message, "message");
        }

        Fail(int status, String message, String key) {
            super(message);
            this.status = status;
            this.key = key;
        }
    }

    private static final class Request {
        final HttpExchange exchange;
        final Matcher match;
        final byte[] body;
        final Map<String, String> query;
        JsonObject user;
        private JsonObject json;

        Request(HttpExchange exchange, Matcher match, byte[] body) {
            this.exchange = exchange;
            this.match = match;
            this.body = body;
            this.query = decodePairs(exchange.getRequestURI().getRawQuery());
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value.trim();
        }

        /** http://host:port/ as the client reached it, for the addresses put into replies. */
        String base() {
            String host = header("Host");
            return "http://" + (host.isEmpty() ? "127.0.0.1" : host) + "/";
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A string field of the JSON body, trimmed; "" when absent. */
        String field(String name) {
            if (json == null) {
                try {
                    json = JsonParser.parseString(text()).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(400, "Invalid JSON body");
                }
            }
            return str(json, name).trim();
        }
    }

    private StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get(DATA_FILE), StandardCharsets.UTF_8)).getAsJsonObject();
        defineRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a fresh stand-in (state as in data.json) on 127.0.0.1 at the port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Server stand-in at http://127.0.0.1:" + port + "/ (eNCD.Identity/, eNCD.API/, tts/v1)");
    }

    private void defineRoutes() {
        // identity part
        route("POST", ID + "connect/token", false, this::token);
        route("GET", ID + "connect/userinfo", true, r -> obj("sub", str(r.user, "userId"), "name", str(r.user, "name"),
                "role", str(r.user, "role"), "patientType", r.user.get("patientType")));
        route("GET", ID + "api/center/(\\d+)/healthteams", false,
                r -> result(select(data.getAsJsonArray("healthTeams"), o -> str(o, "HealthCenterId").equals(r.match.group(1)))));
        route("POST", ID + "api/helper/uploadfile", true, this::upload);
        route("GET", ID + "uploads/([\\w.-]+)", false, r -> {
            byte[] file = uploads.get(r.match.group(1));
            if (file == null) throw new Fail(404, "File not found");
            String type = URLConnection.guessContentTypeFromName(r.match.group(1));
            return new Raw(type == null ? "application/octet-stream" : type, file);
        });

        // shared content
        route("GET", API + "api/fields", false, r -> result(data.get("regions")));
        route("GET", API + "api/fields/countries", false, r -> result(data.get("countries")));
        route("GET", API + "api/fields/(\\d+)/clinics", false,
                r -> result(select(data.getAsJsonArray("clinics"), o -> str(o, "FieldID").equals(r.match.group(1)))));
        route("GET", API + "api/fields/contactus", false, r -> result(data.get("contacts")));
        route("GET", API + "api/educationalmaterial/page/(\\d+)", false, r -> result(material(r.match.group(1), "applicationPageId")));
        route("GET", API + "api/educationalmaterial", false, this::healthTips);
        route("GET", API + "api/faq", false, r -> {
            JsonArray found = select(data.getAsJsonArray("faq"), o -> matches(r.query.get("keyword"), o, "question", "answer"));
            return result(obj("data", page(found, r, 10), "filteredCount", found.size()));
        });

        // accounts
        String profile = API + "api/app/patientuserprofile";
        route("POST", profile + "/validate", false, r -> {
            cardHolder(r.field("LoginID"), r.field("Password"));
            return obj("result", true, "message", "البطاقة صالحة للتسجيل");
        });
        route("POST", profile, false, this::registerCardHolder);
        route("POST", profile + "/nonbratetix", false, this::registerNonBratetix);
        route("POST", profile + "/checksecurityanswers", false, this::checkSecurityAnswers);
        route("POST", profile + "/nonbratetixforgotpassword", false, this::forgotPassword);
        route("POST", profile + "/resetmypassword", false, this::resetPassword);
        route("POST", profile + "/changemypassword", true, r -> {
            if (!r.field("CurrentPassword").equals(str(r.user, "password"))) {
                throw new Fail(400, "كلمة المرور الحالية غير صحيحة");
            }
            setPassword(r.user, r.field("NewPassword"), r.field("ConfirmPassword"));
            return obj("result", true, "message", "تم تغيير كلمة المرور بنجاح");
        });

        // the user's records
        for (String[] screen : RECORD_SCREENS) {
            route("GET", API + screen[0], true, r -> result(withChartUrls(r, records(r.user, screen[1]).deepCopy())));
        }
        route("GET", API + "api/personalinfo/personalfile", true, r -> {
            JsonArray items = new JsonArray();
            items.add(obj("key", "الاسم", "value", str(r.user, "name")));
            items.addAll(records(r.user, "profile"));
            return result(items);
        });
        route("GET", API + "api/followupvisit/lastfollowupvisit", true, r -> {
            JsonArray visits = withChartUrls(r, records(r.user, "FollowUpVisit").deepCopy()).getAsJsonArray();
            JsonArray cards = new JsonArray();
            if (visits.size() > 0) {
                JsonObject last = visits.get(visits.size() - 1).getAsJsonObject();
                JsonArray items = last.getAsJsonArray("details");
                JsonObject head = items.remove(0).getAsJsonObject();
                cards.add(obj("ID", last.get("id"), "cardHeaderLable", str(head, "key"), "cardHeaderValue", str(head, "value"),
                        "cardItems", items));
            }
            return result(cards);
        });
        route("GET", API + "api/medicinesprescribed/lastmedicinesprescribed", true, r -> {
            JsonArray all = records(r.user, "MedicinesPrescribed"), last = new JsonArray();
            if (all.size() > 0) last.add(all.get(all.size() - 1).deepCopy());
            return result(last);
        });
        route("GET", API + "api/mastermedicine", true, r -> result(detailLists(records(r.user, "medicines"), MEDICINE_FIELDS)));
        route("GET", API + "api/mastermedicine/list", true, r -> result(records(r.user, "medicines")));
        route("GET", API + "api/appointments", true, this::appointments);
        route("GET", API + "api/message/notifications", true, this::notifications);
        route("GET", API + "api/message/notificationscount", true,
                r -> result(select(records(r.user, "notifications"), o -> !o.get("read").getAsBoolean()).size()));
        route("PUT", API + "api/message/markasread/(\\d+)", true, r -> {
            find(records(r.user, "notifications"), r.match.group(1), "الإشعار غير موجود").addProperty("read", true);
            return result(true);
        });

        // self-assessments and charts
        route("GET", API + "api/selfmonitoring/assessment", true, r -> {
            JsonArray lists = detailLists(records(r.user, "selfAssessments"), ASSESSMENT_FIELDS);
            for (JsonElement list : lists) {
                JsonObject entry = list.getAsJsonObject();
                JsonArray details = entry.getAsJsonArray("details");
                details.add(obj("key", "Id", "value", entry.get("id").getAsString()));
            }
            return result(lists);
        });
        route("POST", API + "api/selfmonitoring/assessment", true, this::addAssessment);
        route("DELETE", API + "api/selfmonitoring/assessment/(\\d+)", true, r -> {
            JsonArray all = records(r.user, "selfAssessments");
            all.remove(find(all, r.match.group(1), "التقييم غير موجود"));
            return obj("result", true, "message", "تم حذف التقييم");
        });
        route("GET", API + "api/userprofile/lastselfmonitoring", true, r -> {
            JsonArray all = records(r.user, "selfAssessments");
            return result(all.size() == 0 ? JsonNull.INSTANCE : all.get(all.size() - 1));
        });
        route("GET", API + "api/selfmonitoring/charts", true, r -> {
            JsonObject urls = new JsonObject();
            for (String[] chart : CHARTS) urls.addProperty(chart[0] + "Chart", chartUrl(r, chart[0]));
            return result(urls);
        });
        route("GET", API + "charts/(bmi|bp|fpg)/([\\w-]+)", false, this::chartPage);

        // questions
        route("GET", API + "api/questionandanswer/myquestions", true, r -> {
            JsonArray thread = new JsonArray();
            for (JsonElement e : records(r.user, "questions")) {
                thread.add(obj("text", str(e.getAsJsonObject(), "question"), "type", "question"));
                String answer = str(e.getAsJsonObject(), "answer");
                if (!answer.isEmpty()) thread.add(obj("text", answer, "type", "answer"));
            }
            return result(thread);
        });
        route("POST", API + "api/questionandanswer", true, r -> {
            String question = r.field("question");
            if (question.isEmpty()) throw new Fail(400, "يرجى كتابة السؤال");
            int id = nextId++;
            records(r.user, "questions").add(obj("id", id, "question", question, "answer", ""));
            return obj("result", obj("id", id), "message", "تم إرسال سؤالك");
        });

        // speech service
        route("POST", "tts/v1", false, this::speak);
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), auth, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8)
                    .replaceAll("/{2,}", "/").replaceAll("^/|/$", "").toLowerCase(Locale.ROOT);
            Route route = null;
            Matcher match = null;
            boolean known = false;
            for (Route candidate : routes) {
                Matcher m = candidate.path.matcher(path);
                if (m.matches()) {
                    known = true;
                    if (candidate.method.equals(exchange.getRequestMethod())) {
                        route = candidate;
                        match = m;
                        break;
                    }
                }
            }
            if (route == null) throw new Fail(known ? 405 : 404, known ? "Method not allowed" : "Not found: " + path);
            Request request = new Request(exchange, match, exchange.getRequestBody().readAllBytes());
            if (path.startsWith("tts/")) {
                reply = route.handler.handle(request);
            } else {
                synchronized (this) {
                    if (route.auth) request.user = authorize(request);
                    reply = route.handler.handle(request);
                }
            }
        } catch (Fail fail) {
            status = fail.status;
            reply = obj(fail.key, fail.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = obj("message", String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (reply instanceof Raw raw) {
            bytes = raw.bytes();
            type = raw.type();
        } else {
            bytes = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ----- accounts -----

    private JsonObject authorize(Request r) {
        String[] parts = r.header("Authorization").split("\\s+");
        JsonObject user = parts.length == 2 && parts[0].equalsIgnoreCase("Bearer") ? tokens.get(parts[1]) : null;
        if (user == null) throw new Fail(401, "انتهت صلاحية الجلسة، يرجى تسجيل الدخول من جديد");
        return user;
    }

    private Object token(Request r) {
        Map<String, String> form = decodePairs(r.text());
        if (!"password".equals(form.get("grant_type"))) throw new Fail(400, "unsupported_grant_type", "error");
        JsonObject user = findUser(form.getOrDefault("username", ""));
        if (user == null || !user.get("registered").getAsBoolean() || !str(user, "password").equals(form.get("password"))) {
            throw new Fail(400, "invalid_username_or_password", "error");
        }
        String token = code(24);
        tokens.put(token, user);
        return obj("access_token", token, "token_type", "Bearer", "expires_in", 86400);
    }

    private JsonObject findUser(String login) {
        String id = login.trim();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (!id.isEmpty() && (id.equals(str(user, "cardNumber")) || id.equals(str(user, "fileNumber"))
                    || id.equalsIgnoreCase(str(user, "email")))) {
                return user;
            }
        }
        return null;
    }

    /** The card holder with this card (or file) number and passcode who has not registered yet. */
    private JsonObject cardHolder(String login, String password) {
        JsonObject user = findUser(login);
        if (user == null || str(user, "cardNumber").isEmpty()) throw new Fail(404, "رقم البطاقة الصحية غير موجود");
        if (user.get("registered").getAsBoolean()) throw new Fail(409, "هذه البطاقة مسجلة مسبقاً");
        if (!str(user, "password").equals(password)) throw new Fail(400, "رقم البطاقة الصحية أو الرمز السري غير صحيح");
        return user;
    }

    private JsonArray securityAnswers(Request r) {
        JsonArray answers = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            String answer = r.field("SecurityAnswer" + i);
            if (answer.isEmpty()) throw new Fail(400, "يرجى الإجابة عن أسئلة الأمان");
            answers.add(answer);
        }
        return answers;
    }

    private Object registerCardHolder(Request r) {
        JsonObject user = cardHolder(r.field("LoginID"), r.field("Password"));
        user.add("securityAnswers", securityAnswers(r));
        String center = r.field("HealthCenterId");
        if (center.matches("\\d+")) user.addProperty("healthCenterId", Integer.parseInt(center));
        user.addProperty("registered", true);
        return obj("result", obj("id", str(user, "userId")), "message", "تم التسجيل بنجاح");
    }

    private Object registerNonBratetix(Request r) {
        String email = r.field("Email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "البريد الإلكتروني غير صحيح");
        if (findUser(email) != null) throw new Fail(409, "البريد الإلكتروني مسجل مسبقاً");
        String password = r.field("password");
        setPassword(new JsonObject(), password, password);
        JsonArray profile = new JsonArray();
        String[][] shown = {{"Email", "البريد الإلكتروني"}, {"Sex", "الجنس"}, {"BirthDate", "تاريخ الميلاد"},
                {"SocialStatus", "الحالة الاجتماعية"}, {"EducationLevel", "المستوى التعليمي"}, {"Country", "الدولة"}, {"diseaseType", "نوع المرض"}};
        for (String[] item : shown) {
            if (!r.field(item[0]).isEmpty()) profile.add(obj("key", item[1], "value", r.field(item[0])));
        }
        JsonArray answers = new JsonArray();
        for (int i = 1; i <= 3; i++) answers.add(r.field("SecurityAnswer" + i));
        JsonObject records = new JsonObject();
        records.add("profile", profile);
        JsonObject user = obj("userId", "u-" + nextId++, "patientType", 3, "role", "Patient", "name", email,
                "email", email, "password", password, "healthCenterId", 0, "securityAnswers", answers,
                "registered", true, "records", records);
        data.getAsJsonArray("users").add(user);
        return obj("result", obj("id", str(user, "userId")), "message", "تم التسجيل بنجاح");
    }

    private Object checkSecurityAnswers(Request r) {
        JsonObject user = findUser(r.field("LoginID"));
        if (user == null || !user.get("registered").getAsBoolean()) throw new Fail(404, "رقم البطاقة الصحية غير مسجل");
        JsonArray expected = user.getAsJsonArray("securityAnswers");
        for (int i = 0; i < 3; i++) {
            String answer = i < expected.size() ? expected.get(i).getAsString().trim() : "";
            if (answer.isEmpty() || !answer.equalsIgnoreCase(r.field("SecurityAnswer" + (i + 1)))) {
                throw new Fail(400, "إجابات أسئلة الأمان غير صحيحة");
            }
        }
        String code = code(16);
        resetCodes.put(str(user, "userId"), code);
        return obj("result", code);
    }

    /** Issues a code for the e-mail. With no mail to send, the stand-in answers the code itself. */
    private Object forgotPassword(Request r) {
        JsonObject user = findUser(r.field("Email"));
        if (user == null || str(user, "email").isEmpty()) throw new Fail(404, "البريد الإلكتروني غير مسجل");
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(str(user, "userId"), code);
        System.out.println("Password reset code for " + str(user, "email") + ": " + code);
        return obj("result", code, "message", "تم إرسال رمز التحقق إلى بريدك الإلكتروني");
    }

    private Object resetPassword(Request r) {
        JsonObject user = findUser(r.field("LoginID"));
        if (user == null || !user.get("registered").getAsBoolean()) throw new Fail(404, "المستخدم غير موجود");
        String userId = str(user, "userId");
        if (r.field("Code").isEmpty() || !r.field("Code").equals(resetCodes.get(userId))) {
            throw new Fail(400, "رمز التحقق غير صحيح");
        }
        setPassword(user, r.field("Password"), r.field("ConfirmPassword"));
        resetCodes.remove(userId);
        return obj("result", true, "message", "تم تغيير كلمة المرور بنجاح");
    }

    private static void setPassword(JsonObject user, String password, String confirm) {
        if (password.length() < 6) throw new Fail(400, "يجب أن تتكون كلمة المرور من 6 أحرف على الأقل");
        if (!password.equals(confirm)) throw new Fail(400, "كلمتا المرور غير متطابقتين");
        user.addProperty("password", password);
    }

    // ----- content and records -----

    private JsonArray material(String page, String pageKey) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("educationalMaterial")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "page").equals(page)) {
                items.add(obj("id", m.get("id"), "name", str(m, "name"), "content", str(m, "content"),
                        "applicationType", str(m, "applicationType"), pageKey, page));
            }
        }
        return items;
    }

    private Object healthTips(Request r) {
        String page = r.query.getOrDefault("applicationpage", "18");
        JsonArray found = select(material(page, "applicationPage"), o -> matches(r.query.get("keyword"), o, "name", "content"));
        int index = parseInt(r.query.get("pageindex"), 0), size = parseInt(r.query.get("pagesize"), 0);
        JsonArray pageItems = found;
        if (index > 0 && size > 0) {
            pageItems = new JsonArray();
            for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) pageItems.add(found.get(i));
        }
        return result(obj("data", pageItems, "filteredCount", found.size()));
    }

    /** The page (pageIndex from 1, pageSize or else the given size) of the found items. */
    private static JsonArray page(JsonArray found, Request r, int defaultSize) {
        int index = parseInt(r.query.get("pageindex"), 1), size = parseInt(r.query.get("pagesize"), defaultSize);
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (index - 1) * size); i < Math.min(found.size(), index * size); i++) items.add(found.get(i));
        return items;
    }

    private static JsonArray records(JsonObject user, String key) {
        JsonObject records = user.getAsJsonObject("records");
        if (!records.has(key)) records.add(key, new JsonArray());
        return records.getAsJsonArray(key);
    }

    /** Entries as {id, details: [{key, value}]} rows, one row per non-empty field. */
    private static JsonArray detailLists(JsonArray entries, String[][] fields) {
        JsonArray lists = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            JsonArray details = new JsonArray();
            if (entry.has("date")) details.add(obj("key", "التاريخ", "value", str(entry, "date")));
            for (String[] field : fields) {
                String value = str(entry, field[0]).replaceAll("\\.0$", "");
                if (!value.isEmpty() && !value.equals("0")) details.add(obj("key", field[1], "value", value));
            }
            lists.add(obj("id", entry.get("id"), "details", details));
        }
        return lists;
    }

    private Object appointments(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : records(r.user, "appointments")) {
            JsonObject a = e.getAsJsonObject();
            String time = str(a, "appTime");
            LocalTime at = time.matches("\\d{2}:\\d{2}") ? LocalTime.parse(time) : LocalTime.of(9, 0);
            String date = LocalDate.now().plusDays(a.get("inDays").getAsLong()).atTime(at).withNano(0).toString();
            list.add(obj("id", str(a, "id"), "appDate", date.length() == 16 ? date + ":00" : date, "appTime", time,
                    "appointmentStatus", str(a, "appointmentStatus"), "medicalFileNo", str(r.user, "fileNumber"),
                    "visitServiceType", str(a, "visitServiceType"), "location", str(a, "location")));
        }
        return result(list);
    }

    /** Notifications grouped by period (today, this week, older), each group with its unread count. */
    private Object notifications(Request r) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (String period : Arrays.asList("اليوم", "هذا الأسبوع", "أقدم")) {
            groups.put(period, obj("period", period, "unreadCount", 0, "notifications", new JsonArray()));
        }
        for (JsonElement e : records(r.user, "notifications")) {
            JsonObject n = e.getAsJsonObject();
            int days = n.get("daysAgo").getAsInt();
            JsonObject group = groups.get(days == 0 ? "اليوم" : days < 7 ? "هذا الأسبوع" : "أقدم");
            group.getAsJsonArray("notifications").add(obj("id", n.get("id"), "message", str(n, "message"), "page", str(n, "page")));
            if (!n.get("read").getAsBoolean()) group.addProperty("unreadCount", group.get("unreadCount").getAsInt() + 1);
        }
        return result(select(GSON.toJsonTree(groups.values()).getAsJsonArray(), g -> g.getAsJsonArray("notifications").size() > 0));
    }

    private Object addAssessment(Request r) {
        JsonObject entry = obj("id", nextId++, "date", LocalDate.now().toString());
        boolean any = false;
        for (String[] field : ASSESSMENT_FIELDS) {
            String value = r.field(field[0]);
            if (!value.isEmpty()) {
                try {
                    entry.addProperty(field[0], Double.parseDouble(value));
                } catch (NumberFormatException e) {
                    throw new Fail(400, "قيمة غير صحيحة: " + field[0]);
                }
                any |= Double.parseDouble(value) != 0;
            }
        }
        if (!any) throw new Fail(400, "يرجى إدخال قراءة واحدة على الأقل");
        records(r.user, "selfAssessments").add(entry);
        return obj("result", obj("id", entry.get("id")), "message", "تم حفظ التقييم");
    }

    private String chartUrl(Request r, String kind) {
        return r.base() + "eNCD.API/charts/" + kind + "/" + str(r.user, "userId");
    }

    /** Replaces a record's chart name ("Chart": "bmi") with the address of that chart for the user. */
    private JsonElement withChartUrls(Request r, JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) withChartUrls(r, e);
        } else if (element.isJsonObject()) {
            JsonObject o = element.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                if (key.equals("Chart") && str(o, key).matches("bmi|bp|fpg")) o.addProperty(key, chartUrl(r, str(o, key)));
                else withChartUrls(r, o.get(key));
            }
        }
        return element;
    }

    /** A page listing the user's self-assessment readings for one chart. */
    private Object chartPage(Request r) {
        String kind = r.match.group(1);
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "userId").equalsIgnoreCase(r.match.group(2))) user = e.getAsJsonObject();
        }
        if (user == null) throw new Fail(404, "المستخدم غير موجود");
        StringBuilder html = new StringBuilder("<html dir=\"rtl\"><head><meta charset=\"utf-8\"></head><body><h3>");
        for (String[] chart : CHARTS) if (chart[0].equals(kind)) html.append(chart[1]);
        html.append("</h3><table border=\"1\">");
        for (JsonElement e : records(user, "selfAssessments")) {
            JsonObject s = e.getAsJsonObject();
            double weight = num(s, "Weight"), height = num(s, "Height");
            String value = switch (kind) {
                case "bmi" -> weight > 0 && height > 0 ? String.format(Locale.ROOT, "%.1f", weight / (height * height)) : "";
                case "bp" -> num(s, "SystolicBP") > 0 ? (int) num(s, "SystolicBP") + "/" + (int) num(s, "DiastolicBP") : "";
                default -> num(s, "FastingBloodSugar") > 0 ? String.valueOf(num(s, "FastingBloodSugar")) : "";
            };
            if (!value.isEmpty()) html.append("<tr><td>").append(str(s, "date")).append("</td><td>").append(value).append("</td></tr>");
        }
        return new Raw("text/html; charset=utf-8", html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object upload(Request r) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.header("Content-Type"));
        if (!boundary.find()) throw new Fail(400, "Expected a multipart body");
        String body = new String(r.body, StandardCharsets.ISO_8859_1), delimiter = "--" + boundary.group(1);
        int part = body.indexOf("filename=");
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + delimiter, start + 4);
        if (end < 0) throw new Fail(400, "No file in the request");
        Matcher ext = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(body.substring(part));
        String name = "upload-" + nextId++ + (ext.lookingAt() && ext.group(1) != null ? ext.group(1).toLowerCase(Locale.ROOT) : "");
        uploads.put(name, Arrays.copyOfRange(r.body, start + 4, end));
        JsonArray urls = new JsonArray();
        urls.add(r.base() + "eNCD.Identity/uploads/" + name);
        return result(urls);
    }

    private Object speak(Request r) throws Exception {
        if (r.header("X-Tts-Key").isEmpty()) throw new Fail(401, "Missing X-Tts-Key");
        if (!Speech.FORMAT.equals(r.header("X-Output-Format"))) throw new Fail(400, "X-Output-Format must be " + Speech.FORMAT);
        String text = Speech.textOf(r.text());
        if (text.isEmpty()) throw new Fail(400, "No text to speak");
        return new Raw("application/octet-stream", Speech.speak(text));
    }

    // ----- helpers -----

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], value instanceof JsonElement e ? e : GSON.toJsonTree(value));
        }
        return o;
    }

    private static JsonObject result(Object value) {
        return obj("result", value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsDouble() : 0;
    }

    private static int parseInt(String value, int otherwise) {
        return value != null && value.matches("-?\\d+") ? Integer.parseInt(value) : otherwise;
    }

    private static JsonArray select(JsonArray array, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) if (keep.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static JsonObject find(JsonArray array, String id, String missing) {
        for (JsonElement e : array) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw new Fail(404, missing);
    }

    /** True when there is no keyword or one of the fields contains it (ignoring case). */
    private static boolean matches(String keyword, JsonObject o, String... fields) {
        if (keyword == null || keyword.isBlank()) return true;
        for (String field : fields) {
            if (str(o, field).toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private String code(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    /** Decodes a=1&b=2 (a query or a form body); each name is also kept in lower case. */
    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> pairs = new HashMap<>();
        if (raw == null || raw.isEmpty()) return pairs;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            pairs.put(name, value);
            pairs.putIfAbsent(name.toLowerCase(Locale.ROOT), value);
        }
        return pairs;
    }
}
