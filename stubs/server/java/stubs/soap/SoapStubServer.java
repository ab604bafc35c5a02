/*
 * A stand-in for the app's SOAP web service, the payment gateway page and the image upload host,
 * for tests and local runs on this machine. It follows the fixed protocol between the app and the
 * service: SOAP 1.1 requests to /BusinessWay.asmx whose results are JSON arrays (as text), plus
 * POST /upload, GET /images/FILE and the /pg/pay, /pg/submit and /pg/return pages.
 *
 * All data lives in memory, seeded fresh on every start from seed.json in the data folder (system
 * property "stub.data", default "stubs/server/data" relative to the working directory). Every call
 * that changes something changes the stored data, so later calls see it. Uploaded and Base64-sent
 * images go to a temporary folder that is removed on stop(). Only the JDK and Gson are used.
 */
package stubs.soap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class SoapStubServer {

    /** Row keys of a business, in reply order (method 8). */
    private static final String[] BUSINESS_KEYS = {"id", "create_by", "status", "site_id", "company_id", "company_name",
            "business_logo", "business_name", "product_id", "product_name", "product_name_list", "business_desc",
            "first_name", "last_name", "mobile_no", "whatsapp_no", "whatsapp_url", "business_email", "business_website",
            "full_address", "pincode", "taluka", "city", "state", "country", "business_photo1", "business_photo2",
            "business_photo3", "business_photo4", "business_photo5", "visitor_user_id_list", "visitor_count",
            "BusinessExpiryDate"};
    /** Business fields that Register_Business / Update_Register_Business take as plain text. */
    private static final String[] TEXT_FIELDS = {"business_name", "product_id", "product_name_list", "business_desc",
            "first_name", "last_name", "mobile_no", "whatsapp_no", "business_email", "business_website", "full_address",
            "pincode", "taluka", "city", "state", "country"};
    private static final String[] IMAGE_FIELDS = {"business_logo", "business_photo1", "business_photo2",
            "business_photo3", "business_photo4", "business_photo5"};
    /** Seed keys holding image addresses; a relative "images/x.png" there becomes a URL on this server. */
    private static final Set<String> IMAGE_KEYS = Set.of("business_logo", "business_photo1", "business_photo2",
            "business_photo3", "business_photo4", "business_photo5", "banner_image", "post_url", "header_image");
    private static final String[] TIMELINE_KEYS = {"id", "create_by", "business_name", "business_logo", "mobile_no",
            "post_type", "post_url", "post_desc", "like_count", "like_user_id_list", "create_date"};
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9._-]+");
    private static final DateTimeFormatter EXPIRY_FORMAT = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final Path seedImages;
    private final Path uploads;

    private JsonObject company;
    private List<JsonObject> users, categories, businesses, banners, posts, packs;
    private JsonObject contactUs, terms;
    private final List<Map<String, String>> outbox = new ArrayList<>();
    private int imageSeq;

    private SoapStubServer(HttpServer http, Path dataDir) throws IOException {
        this.http = http;
        this.base = "http://localhost:" + http.getAddress().getPort();
        this.seedImages = dataDir.resolve("images");
        this.uploads = Files.createTempDirectory("soap-stub-uploads");
        loadSeed(dataDir.resolve("seed.json"));
        AtomicInteger n = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "soap-stub-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------- public API

    /** Binds the loopback address at port (0 = any free port), loads the seed data fresh and starts serving. */
    public static SoapStubServer start(int port) {
        try {
            Path dataDir = Paths.get(System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            SoapStubServer server;
            try {
                server = new SoapStubServer(http, dataDir);
            } catch (IOException | RuntimeException e) {
                http.stop(0);
                throw e;
            }
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(uploads)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // best effort: it is a temporary folder
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The mails kept by SendMail, oldest first (copies). */
    public synchronized List<Map<String, String>> outbox() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : outbox) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(m)));
        return Collections.unmodifiableList(copy);
    }

    /** The live stored user (keys id, mobile, password, name, email, paid, subscription_id, otp, firebase_token). */
    public synchronized JsonObject user(String userId) {
        return byId(users, userId);
    }

    /** The live stored business (the row keys of method 8). */
    public synchronized JsonObject business(String id) {
        return byId(businesses, id);
    }

    /** The live stored timeline post (id, create_by, post_type, post_url, post_desc, like_count, like_user_id_list, create_date). */
    public synchronized JsonObject post(String id) {
        return byId(posts, id);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        SoapStubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("SOAP stand-in listening on http://localhost:" + server.port() + "/BusinessWay.asmx");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- seed data

    private void loadSeed(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        expand(seed, null);
        company = seed.getAsJsonObject("company");
        users = list(seed, "users");
        categories = list(seed, "categories");
        businesses = list(seed, "businesses");
        banners = list(seed, "banners");
        posts = list(seed, "timeline");
        packs = list(seed, "subscriptions");
        contactUs = seed.getAsJsonObject("contact_us");
        terms = seed.getAsJsonObject("terms");
        for (JsonObject p : posts) setLikers(p, ids(str(p, "like_user_id_list")));
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Turns "{base}/..." and relative image paths in the seed into URLs on this server. */
    private void expand(JsonElement e, String key) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive()) en.setValue(new JsonPrimitive(url(en.getKey(), v.getAsString())));
                else expand(v, en.getKey());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) expand(v, key);
        }
    }

    private String url(String key, String value) {
        if (value.startsWith("{base}")) return base + value.substring("{base}".length());
        if (IMAGE_KEYS.contains(key) && !value.isEmpty() && !value.startsWith("http")) {
            return base + "/" + (value.startsWith("/") ? value.substring(1) : value);
        }
        return value;
    }

    // ---------------------------------------------------------------- SOAP methods

    /** Runs one method on the stored data; null when the method is unknown. */
    private synchronized JsonArray call(String method, Map<String, String> p) throws IOException {
        switch (method) {
            case "UBW_Login": return login(p.get("mobile_no"), p.get("password"), p.get("firebase_token"));
            case "Select_UBW_Banner": return rows(banners, "id", "banner_image");
            case "Select_UBW_Timeline": return timeline();
            case "UBW_Timeline_Like": return like(p.get("user_id"), p.get("timeline_id"));
            case "Delete_UBW_Timeline": return deletePost(p.get("user_id"), p.get("timeline_id"));
            case "Select_UBW_User_Business_Data": return userBusinesses(p.get("user_id"));
            case "Select_UBW_Category": return rows(categories, "id", "product_name", "company_name");
            case "Select_UBW_Category_Wise_Business_Data":
                return categoryBusinesses(p.get("user_id"), p.get("product_id"), p.get("business_id"), p.get("mode"));
            case "Select_Name_Mobile_based_on_Visitor_List": return visitors(p.get("visitor_user_id_list"));
            case "SendMail": return sendMail(p);
            case "Select_UBW_Contact_Us": return one(copy(contactUs));
            case "Select_UBW_Terms_Conditions": return one(copy(terms));
            case "Select_Subscription_Data": return subscriptions(p.get("user_id"));
            case "Register_Business": return register(p);
            case "Update_Register_Business": return update(p);
            default: return null;
        }
    }

    private JsonArray login(String mobile, String password, String firebaseToken) {
        JsonObject u = users.stream().filter(x -> str(x, "mobile").equals(mobile)).findFirst().orElse(null);
        if (u == null) return status("0", "Mobile number is not registered");
        if (!str(u, "password").equals(password)) return status("0", "Invalid Password");
        u.addProperty("firebase_token", firebaseToken);
        JsonObject r = statusRow("1", "Login Successful");
        r.addProperty("UserId", str(u, "id"));
        r.addProperty("Name", str(u, "name"));
        r.addProperty("Email", str(u, "email"));
        r.addProperty("otp", str(u, "otp"));
        r.addProperty("IsBusinessRegister", businessOf(str(u, "id")) != null ? "1" : "0");
        r.addProperty("IsPaymentReceived", str(u, "paid"));
        r.addProperty("SubscriptionId", str(u, "subscription_id"));
        r.addProperty("company_name", str(company, "name"));
        r.addProperty("business_image_upload_url", base + "/upload");
        r.addProperty("return_business_image_upload_url", base + "/images/");
        r.addProperty("timeline_upload_url", base + "/upload");
        r.addProperty("return_timeline_upload_url", base + "/images/");
        return one(r);
    }

    private JsonArray timeline() {
        List<JsonObject> sorted = new ArrayList<>(posts);
        sorted.sort(Comparator.comparing((JsonObject p) -> str(p, "create_date"))
                .thenComparingLong(p -> number(str(p, "id"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : sorted) {
            JsonObject owner = byId(users, str(p, "create_by"));
            JsonObject biz = businessOf(str(p, "create_by"));
            JsonObject r = new JsonObject();
            for (String k : TIMELINE_KEYS) r.addProperty(k, str(p, k));
            r.addProperty("business_name", biz != null ? str(biz, "business_name") : owner != null ? str(owner, "name") : "");
            r.addProperty("business_logo", biz != null ? str(biz, "business_logo") : "");
            r.addProperty("mobile_no", owner != null ? str(owner, "mobile") : biz != null ? str(biz, "mobile_no") : "");
            out.add(r);
        }
        return out;
    }

    private JsonArray like(String userId, String postId) {
        JsonObject p = byId(posts, postId);
        if (p == null) return status("0", "Post not found");
        if (userId.isEmpty()) return status("0", "User not found");
        List<String> likers = ids(str(p, "like_user_id_list"));
        boolean liked = !likers.remove(userId);
        if (liked) likers.add(userId);
        setLikers(p, likers);
        return status("1", liked ? "Liked" : "Unliked");
    }

    private JsonArray deletePost(String userId, String postId) {
        JsonObject p = byId(posts, postId);
        if (p == null) return status("0", "Post not found");
        if (userId.isEmpty() || !str(p, "create_by").equals(userId)) return status("0", "You can delete only your own post");
        posts.remove(p);
        return status("1", "Post Deleted");
    }

    private JsonArray userBusinesses(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : businesses) if (!userId.isEmpty() && str(b, "create_by").equals(userId)) out.add(businessRow(b));
        return out;
    }

    private JsonArray categoryBusinesses(String userId, String productId, String businessId, String mode) {
        JsonArray out = new JsonArray();
        if ("1".equals(mode)) {
            for (JsonObject b : businesses) if (str(b, "product_id").equals(productId)) out.add(businessRow(b));
        } else if ("3".equals(mode)) {
            JsonObject b = byId(businesses, businessId);
            if (b != null) {
                List<String> visitors = ids(str(b, "visitor_user_id_list"));
                if (!userId.isEmpty() && !visitors.contains(userId)) visitors.add(userId);
                b.addProperty("visitor_user_id_list", String.join(",", visitors));
                b.addProperty("visitor_count", String.valueOf(number(str(b, "visitor_count")) + 1));
                out.add(businessRow(b));
            }
        }
        return out;
    }

    private JsonArray visitors(String idList) {
        JsonArray out = new JsonArray();
        for (String id : ids(idList)) {
            JsonObject u = byId(users, id);
            if (u == null) continue;
            JsonObject b = businessOf(id);
            JsonObject r = new JsonObject();
            r.addProperty("name", str(u, "name"));
            r.addProperty("mobile", str(u, "mobile"));
            r.addProperty("business_name", b != null ? str(b, "business_name") : "");
            out.add(r);
        }
        return out;
    }

    private JsonArray sendMail(Map<String, String> p) {
        if (p.get("to_email").isEmpty()) return status("0", "Recipient email is required");
        if (p.get("message").isEmpty()) return status("0", "Message is required");
        Map<String, String> mail = new LinkedHashMap<>();
        for (String k : new String[] {"user_id", "email", "to_email", "mobile", "business_mobile", "subject", "message"}) {
            mail.put(k, p.get(k));
        }
        outbox.add(mail);
        return status("1", "Mail Sent Successfully");
    }

    private JsonArray subscriptions(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject pack : packs) {
            JsonObject r = statusRow("1", "Success");
            r.addProperty("id", str(pack, "id"));
            r.addProperty("pg_url", base + "/pg/pay?subscription_id=" + enc(str(pack, "id")) + "&user_id=" + enc(userId));
            r.addProperty("return_pg_url", base + "/pg/return");
            r.addProperty("subscription_amount", str(pack, "subscription_amount"));
            r.addProperty("Subscription_name", str(pack, "Subscription_name"));
            out.add(r);
        }
        return out;
    }

    private JsonArray register(Map<String, String> p) throws IOException {
        String userId = p.get("user_id");
        if (byId(users, userId) == null) return status("0", "User not found");
        if (p.get("business_name").isEmpty()) return status("0", "Business name is required");
        if (p.get("mobile_no").isEmpty()) return status("0", "Mobile number is required");
        if (businessOf(userId) != null) return status("0", "You have already registered a business");
        Map<String, String> images = storeImages(p);
        if (images == null) return status("0", "Invalid image data");
        long next = businesses.stream().mapToLong(b -> number(str(b, "id"))).max().orElse(0) + 1;
        JsonObject b = new JsonObject();
        for (String k : BUSINESS_KEYS) b.addProperty(k, "");
        b.addProperty("id", String.valueOf(next));
        b.addProperty("create_by", userId);
        b.addProperty("status", "1");
        b.addProperty("site_id", "1");
        b.addProperty("company_id", str(company, "id"));
        b.addProperty("company_name", str(company, "name"));
        b.addProperty("whatsapp_url", "https://wa.me/");
        b.addProperty("visitor_count", "0");
        b.addProperty("BusinessExpiryDate", LocalDate.now().plusYears(1).format(EXPIRY_FORMAT));
        fill(b, p, images);
        businesses.add(b);
        return status("1", "Business Registered Successfully");
    }

    private JsonArray update(Map<String, String> p) throws IOException {
        JsonObject b = byId(businesses, p.get("business_id"));
        if (b == null || p.get("user_id").isEmpty() || !str(b, "create_by").equals(p.get("user_id"))) {
            return status("0", "Business not found");
        }
        Map<String, String> images = storeImages(p);
        if (images == null) return status("0", "Invalid image data");
        fill(b, p, images);
        return status("1", "Business Updated Successfully");
    }

    /** Sets the text fields, the category name and the images of a business from the request. */
    private void fill(JsonObject b, Map<String, String> p, Map<String, String> images) {
        for (String k : TEXT_FIELDS) b.addProperty(k, p.get(k));
        JsonObject category = byId(categories, p.get("product_id"));
        b.addProperty("product_name", category != null ? str(category, "product_name") : "");
        images.forEach(b::addProperty);
    }

    /** Image values: "" stays "", "http..." is kept, anything else is Base64 data stored as a file. Null if bad data. */
    private Map<String, String> storeImages(Map<String, String> p) throws IOException {
        Map<String, byte[]> decoded = new LinkedHashMap<>();
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : IMAGE_FIELDS) {
            String v = p.get(k).trim();
            if (v.isEmpty() || v.startsWith("http")) {
                out.put(k, v);
                continue;
            }
            if (v.startsWith("data:") && v.contains(",")) v = v.substring(v.indexOf(',') + 1);
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(v);
                if (bytes.length == 0) return null;
                decoded.put(k, bytes);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        for (Map.Entry<String, byte[]> e : decoded.entrySet()) {
            String name = e.getKey() + "_" + (++imageSeq) + extension(e.getValue());
            Files.write(uploads.resolve(name), e.getValue());
            out.put(e.getKey(), base + "/images/" + name);
        }
        return out;
    }

    private static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return ".png";
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return ".gif";
        if (b.length > 11 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return ".webp";
        return ".jpg";
    }

    // ---------------------------------------------------------------- data helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject byId(List<JsonObject> rows, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : rows) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private JsonObject businessOf(String userId) {
        if (userId == null || userId.isEmpty()) return null;
        for (JsonObject b : businesses) if (str(b, "create_by").equals(userId)) return b;
        return null;
    }

    private static JsonObject businessRow(JsonObject b) {
        JsonObject r = new JsonObject();
        for (String k : BUSINESS_KEYS) r.addProperty(k, str(b, k));
        return r;
    }

    private static void setLikers(JsonObject post, List<String> likers) {
        post.addProperty("like_user_id_list", String.join(",", likers));
        post.addProperty("like_count", likers.isEmpty() ? "" : String.valueOf(likers.size()));
    }

    /** The ids of a comma-joined list, trimmed, blanks dropped (a modifiable list). */
    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) for (String s : list.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray rows(List<JsonObject> source, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject o : source) {
            JsonObject r = new JsonObject();
            for (String k : keys) r.addProperty(k, str(o, k));
            out.add(r);
        }
        return out;
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject r = new JsonObject();
        for (String k : o.keySet()) r.addProperty(k, str(o, k));
        return r;
    }

    private static JsonArray one(JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return a;
    }

    private static JsonObject statusRow(String queryStatus, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Query_Status", queryStatus);
        r.addProperty("Message", message);
        return r;
    }

    private static JsonArray status(String queryStatus, String message) {
        return one(statusRow(queryStatus, message));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/BusinessWay.asmx")) {
                if (!method.equals("POST")) send(ex, 405, "text/plain; charset=utf-8", "Use POST");
                else soap(ex);
            } else if (path.equals("/upload")) {
                if (!method.equals("POST")) send(ex, 405, "text/plain; charset=utf-8", "Use POST");
                else upload(ex, q.getOrDefault("name", ""));
            } else if (path.startsWith("/images/") && (method.equals("GET") || method.equals("HEAD"))) {
                image(ex, path.substring("/images/".length()));
            } else if (path.equals("/pg/pay")) {
                payPage(ex, q.getOrDefault("subscription_id", ""), q.getOrDefault("user_id", ""));
            } else if (path.equals("/pg/submit")) {
                // Every submit redirects with order_status Aborted and drops user_id, so no
                // payment ever completes. A real gateway charges the payer and reports the
                // outcome.
                ex.getResponseHeaders().set("Location",
                        base + "/pg/return?order_status=Aborted&subscription_id=" + enc(q.getOrDefault("subscription_id", "")));
                send(ex, 302, null, new byte[0]);
            } else if (path.equals("/pg/return")) {
                send(ex, 200, "text/html; charset=utf-8", page("Payment", "<h1>Payment not completed</h1>"
                        + "<p>The payment was not completed (status: " + esc(q.getOrDefault("order_status", "")) + ").</p>"));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", "Server error: " + e);
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element soapBody = child(doc.getDocumentElement(), "Body");
            Element call = soapBody == null ? null : child(soapBody, null);
            if (call == null) throw new IllegalArgumentException("no method element in soap:Body");
            method = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
            }
        } catch (Exception e) {
            fault(ex, "soap:Client", "Bad request: " + e.getMessage());
            return;
        }
        JsonArray result = call(method, new ParamMap(params)); // replies are fresh copies, safe to write unlocked
        if (result == null) {
            fault(ex, "soap:Client", "Unknown method: " + method);
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + xmlText(GSON.toJson(result))
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    /** Params by name; a missing param reads as "". */
    private static final class ParamMap extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        ParamMap(Map<String, String> m) {
            super(m);
        }

        @Override
        public String get(Object key) {
            String v = super.get(key);
            return v == null ? "" : v;
        }
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    private static void fault(HttpExchange ex, String code, String message) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault><faultcode>" + code
                + "</faultcode><faultstring>" + xmlText(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    private void upload(HttpExchange ex, String name) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (!validName(name)) {
            send(ex, 400, "text/plain; charset=utf-8", "Bad file name");
            return;
        }
        synchronized (this) {
            Files.write(uploads.resolve(name), body);
        }
        send(ex, 200, "text/plain; charset=utf-8", "OK");
    }

    private void image(HttpExchange ex, String name) throws IOException {
        Path file = null;
        if (validName(name)) {
            for (Path dir : new Path[] {uploads, seedImages}) {
                if (Files.isRegularFile(dir.resolve(name))) {
                    file = dir.resolve(name);
                    break;
                }
            }
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found");
            return;
        }
        byte[] bytes;
        synchronized (this) {
            bytes = Files.readAllBytes(file);
        }
        send(ex, 200, contentType(name), bytes);
    }

    private static boolean validName(String name) {
        return FILE_NAME.matcher(name).matches() && !name.chars().allMatch(c -> c == '.');
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "webp", "image/webp",
                "mp4", "video/mp4").getOrDefault(ext, "application/octet-stream");
    }

    private void payPage(HttpExchange ex, String subscriptionId, String userId) throws IOException {
        JsonObject pack;
        synchronized (this) {
            pack = byId(packs, subscriptionId);
            pack = pack == null ? null : copy(pack);
        }
        if (pack == null) {
            send(ex, 404, "text/html; charset=utf-8", page("Payment", "<h1>Unknown subscription</h1>"));
            return;
        }
        // The form holds only hidden fields and a Pay button. A real gateway page asks for the
        // payer's payment details.
        send(ex, 200, "text/html; charset=utf-8", page("Payment", "<h1>Payment gateway (test)</h1>"
                + "<p>Pack: <b>" + esc(str(pack, "Subscription_name")) + "</b></p>"
                + "<p>Amount: Rs. " + esc(str(pack, "subscription_amount")) + "</p>"
                + "<form method=\"get\" action=\"/pg/submit\">"
                + "<input type=\"hidden\" name=\"subscription_id\" value=\"" + esc(subscriptionId) + "\">"
                + "<input type=\"hidden\" name=\"user_id\" value=\"" + esc(userId) + "\">"
                + "<button type=\"submit\">Pay</button></form>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Escapes XML element text the way the service does (&amp; &lt; &gt; only). */
    private static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Escapes text and attribute values in HTML. */
    private static String esc(String s) {
        return xmlText(s).replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }
}
