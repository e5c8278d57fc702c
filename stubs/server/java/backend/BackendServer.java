// Stand-in for the app's backend (https://service.example/public/api/): a small HTTP server (JDK
// HttpServer + Gson) answering every endpoint the app calls, from users, plans and stories kept in
// memory and seeded from a JSON file (system property "extempore.backend.seed", default
// stubs/server/seed.json). Login issues a bearer token; every other call answers from the state of
// the user that token names (401 without a valid one). Failed checks are answered 200 with
// {"status":"error","message":...}, which is what the app shows. Keys follow the app's
// @SerializedName names.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class BackendServer {

    public static final String SEED_PROPERTY = "extempore.backend.seed";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    private static final String API_PATH = "/public/api/";

    /** A video-status email the server was asked to send: to whom, and the status it tells. */
    public static final class SentEmail {
        public final String to;
        public final String status;

        SentEmail(String to, String status) {
            this.to = to;
            this.status = status;
        }

        @Override
        public String toString() {
            return to + ": " + status;
        }
    }

    private static final class User {
        int id;
        String password;
        String plan;
        JsonObject profile;
        List<JsonObject> stories = new ArrayList<>();

        String email() {
            return string(profile, "email");
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Map<String, JsonObject> plans = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<SentEmail> sentEmails = new ArrayList<>();
    private String newUserPlan;
    private int nextUserId = 1;
    private int nextStoryId = 1;

    private BackendServer(HttpServer server, JsonObject seed) {
        this.server = server;
        JsonObject seedPlans = seed.getAsJsonObject("plans");
        for (Map.Entry<String, JsonElement> plan : seedPlans.entrySet()) {
            plans.put(plan.getKey(), plan.getValue().getAsJsonObject());
        }
        newUserPlan = string(seed, "newUserPlan");
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject entry = element.getAsJsonObject();
            User user = new User();
            user.id = entry.get("id").getAsInt();
            user.password = string(entry, "password");
            user.plan = string(entry, "plan");
            user.profile = entry.getAsJsonObject("profile");
            if (entry.has("stories")) {
                for (JsonElement story : entry.getAsJsonArray("stories")) {
                    JsonObject script = story.getAsJsonObject();
                    script.addProperty("user_id", user.id);
                    user.stories.add(script);
                    nextStoryId = Math.max(nextStoryId, script.get("id").getAsInt() + 1);
                }
            }
            String token = string(entry, "token");
            if (token != null) {
                tokens.put(token, user);
            }
            users.add(user);
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
        server.createContext(API_PATH, this::handle);
    }

    /**
     * Starts on 127.0.0.1:port (0 picks a free port), seeded from the seed file. An unreadable seed
     * or a port in use is thrown as an UncheckedIOException.
     */
    public static BackendServer start(int port) {
        String seedPath = System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
        try {
            JsonObject seed;
            try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
                seed = new Gson().fromJson(reader, JsonObject.class);
            }
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer backend = new BackendServer(httpServer, seed);
            httpServer.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The video-status emails sent so far, oldest first. */
    public synchronized List<SentEmail> sentVideoStatusEmails() {
        return Collections.unmodifiableList(new ArrayList<>(sentEmails));
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println(backend.baseUrl());
    }

    // ---------------------------------------------------------------------------------------------
    // Requests
    // ---------------------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String endpoint = exchange.getRequestURI().getPath().substring(API_PATH.length());
            String method = exchange.getRequestMethod();
            JsonObject body = readBody(exchange);
            if (endpoint.equals("login") && method.equals("POST")) {
                send(exchange, 200, login(body));
                return;
            }
            boolean get = endpoint.equals("get-profile") || endpoint.equals("get-plan")
                    || endpoint.equals("get-my-story-list");
            boolean post = endpoint.equals("add-story") || endpoint.equals("edit-story")
                    || endpoint.equals("delete-story") || endpoint.equals("update-profile")
                    || endpoint.equals("change-password") || endpoint.equals("video-status-email");
            if (!get && !post) {
                send(exchange, 404, result("error", "Not found."));
                return;
            }
            if (!method.equals(get ? "GET" : "POST")) {
                send(exchange, 405, result("error", "Method not allowed."));
                return;
            }
            User user = authenticated(exchange);
            if (user == null) {
                send(exchange, 401, result("error", "Unauthenticated."));
                return;
            }
            send(exchange, 200, answer(endpoint, user, body));
        } catch (RuntimeException e) {
            send(exchange, 500, result("error", String.valueOf(e)));
        }
    }

    private JsonObject answer(String endpoint, User user, JsonObject body) {
        switch (endpoint) {
            case "get-profile":
                return withValue(result("success", "Profile found."), "profile", user.profile);
            case "get-plan": {
                JsonObject subscription = new JsonObject();
                subscription.add("plan", user.plan == null ? JsonNull.INSTANCE : plans.get(user.plan));
                return subscription;
            }
            case "get-my-story-list": {
                JsonArray scripts = new JsonArray();
                for (JsonObject story : user.stories) {
                    scripts.add(story);
                }
                JsonObject list = new JsonObject();
                list.add("script", scripts);
                return list;
            }
            case "add-story":
                return addStory(user, body);
            case "edit-story":
                return editStory(user, body);
            case "delete-story":
                return deleteStory(user, body);
            case "update-profile":
                return updateProfile(user, body);
            case "change-password":
                return changePassword(user, body);
            default: // video-status-email
                sentEmails.add(new SentEmail(user.email(), string(body, "status")));
                return result("success", "Email sent.");
        }
    }

    private JsonObject login(JsonObject body) {
        String email = string(body, "email");
        boolean social = body.has("isSocial") && !body.get("isSocial").isJsonNull()
                && body.get("isSocial").getAsBoolean();
        User user = social ? socialUser(body) : null;
        if (!social) {
            String password = string(body, "password");
            User match = byEmail(email);
            if (match != null && match.password != null && match.password.equals(password)) {
                user = match;
            }
        }
        if (user == null) {
            return result("error", "Invalid email or password.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject response = result("success", "Logged in successfully.");
        response.addProperty("token", token);
        return response;
    }

    /**
     * The user linked to this provider account; else the user with this email, who gets the
     * account linked; else a new user, with the seed's plan for new users and no profession yet.
     */
    private User socialUser(JsonObject body) {
        String provider = string(body, "provider");
        String providerId = string(body, "provider_id");
        String key = provider == null ? "" : provider.toLowerCase(Locale.ROOT);
        JsonObject account = new JsonObject();
        account.addProperty("provider", provider);
        account.addProperty("provider_id", providerId);
        account.addProperty("profile_img", string(body, "profile_img"));
        for (User user : users) {
            JsonObject social = user.profile.getAsJsonObject("socialApi");
            if (providerId != null && !providerId.isEmpty() && social != null && social.has(key)
                    && providerId.equals(string(social.getAsJsonObject(key), "provider_id"))) {
                return user;
            }
        }
        String email = string(body, "email");
        User user = email == null || email.isEmpty() ? null : byEmail(email);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.plan = newUserPlan;
            user.profile = new JsonObject();
            user.profile.addProperty("client_mode", 0);
            user.profile.addProperty("fullName", string(body, "name"));
            user.profile.addProperty("email", email);
            user.profile.addProperty("companyName", "");
            user.profile.add("profession", JsonNull.INSTANCE);
            users.add(user);
        }
        JsonObject social = user.profile.getAsJsonObject("socialApi");
        if (social == null) {
            social = new JsonObject();
            user.profile.add("socialApi", social);
        }
        social.add(key, account);
        return user;
    }

    private JsonObject addStory(User user, JsonObject body) {
        String title = string(body, "scriptTitle");
        if (title == null || title.trim().isEmpty()) {
            return result("error", "The story title is required.");
        }
        String now = now();
        JsonObject story = new JsonObject();
        story.addProperty("id", nextStoryId++);
        story.addProperty("user_id", user.id);
        story.addProperty("scriptTitle", title);
        story.addProperty("scriptDescription", string(body, "scriptDescription"));
        story.addProperty("created_at", now);
        story.addProperty("updated_at", now);
        user.stories.add(story);
        return withValue(result("success", "Story added successfully."), "story", story);
    }

    private JsonObject editStory(User user, JsonObject body) {
        JsonObject story = story(user, body);
        if (story == null) {
            return result("error", "Story not found.");
        }
        String title = string(body, "scriptTitle");
        if (title != null) {
            if (title.trim().isEmpty()) {
                return result("error", "The story title is required.");
            }
            story.addProperty("scriptTitle", title);
        }
        if (body.has("scriptDescription")) {
            story.addProperty("scriptDescription", string(body, "scriptDescription"));
        }
        story.addProperty("updated_at", now());
        return withValue(result("success", "Story updated successfully."), "story", story);
    }

    private JsonObject deleteStory(User user, JsonObject body) {
        JsonObject story = story(user, body);
        if (story == null) {
            return result("error", "Story not found.");
        }
        user.stories.remove(story);
        return result("success", "Story deleted successfully.");
    }

    private JsonObject updateProfile(User user, JsonObject body) {
        for (String key : new String[] {"fullName", "profession", "companyName"}) {
            if (body.has(key)) {
                user.profile.add(key, body.get(key));
            }
        }
        return result("success", "Profile updated successfully.");
    }

    private JsonObject changePassword(User user, JsonObject body) {
        String current = string(body, "current_password");
        String password = string(body, "password");
        if (user.password == null || !user.password.equals(current)) {
            return result("error", "The current password is incorrect.");
        }
        if (password == null || password.isEmpty()) {
            return result("error", "The new password is required.");
        }
        if (!password.equals(string(body, "confirm_password"))) {
            return result("error", "The password confirmation does not match.");
        }
        user.password = password;
        return result("success", "Password changed successfully.");
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    /** The user named by "Authorization: Bearer <token>" (header names are case-insensitive). */
    private User authenticated(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(header.substring("Bearer ".length()).trim());
    }

    private User byEmail(String email) {
        for (User user : users) {
            if (email != null && email.equalsIgnoreCase(user.email())) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject story(User user, JsonObject body) {
        if (!body.has("id") || body.get("id").isJsonNull()) {
            return null;
        }
        int id = body.get("id").getAsInt();
        for (JsonObject story : user.stories) {
            if (story.get("id").getAsInt() == id) {
                return story;
            }
        }
        return null;
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        JsonObject body = text.isEmpty() ? null : gson.fromJson(text, JsonObject.class);
        return body == null ? new JsonObject() : body;
    }

    private void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject result(String status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json;
    }

    private static JsonObject withValue(JsonObject json, String key, JsonElement value) {
        json.add(key, value);
        return json;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
