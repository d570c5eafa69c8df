/*
 * Stand-in for the app's backend (every endpoint of webservice/Nota10Api), which can't be had here.
 * A small working server on 127.0.0.1 with the JDK's HTTP server and Gson, seeded from
 * stubs/server/seed.json. Every answer is computed from the seed and from what the app sent; calls
 * with an "access_token" header act for that user, and an unknown or missing token gets 401.
 *
 * Run: java -cp <classes>:<gson> backend.BackendServer PORT [SEED_FILE]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {
    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Per user id: per type id, {right, wrong}. */
    private final Map<String, JsonObject> statistics = new HashMap<>();
    private final JsonArray results = new JsonArray();
    private final JsonArray duels = new JsonArray();
    private final Random random = new Random();
    /** What the app sent that the answers don't show: suggestions, devices and locations. */
    public final JsonArray suggestions = new JsonArray();
    public final Map<String, JsonElement> devices = new HashMap<>();
    public final Map<String, JsonElement> locations = new HashMap<>();

    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    public BackendServer(int port, String seedFile) throws IOException {
        try (Reader reader = new FileReader(seedFile)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            if (path.endsWith(".png")) {
                body = placeholderPng(path);
                contentType = "image/png";
            } else {
                JsonElement request = null;
                if ("POST".equals(exchange.getRequestMethod())) {
                    request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                }
                body = new Gson().toJson(answer(path, exchange.getRequestHeaders().getFirst("access_token"),
                        request != null && request.isJsonObject() ? request.getAsJsonObject() : new JsonObject())).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Status status) {
            code = status.code;
            body = ("{\"error\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, String token, JsonObject request) {
        switch (path) {
            case "/types":
                return seed.get("types");
            case "/questions":
                return seed.get("questions");
            case "/tests":
                return seed.get("tests");
            case "/banners":
                return seed.get("banners");
            case "/questions/downloadTest": {
                JsonArray questions = new JsonArray();
                for (JsonElement q : seed.getAsJsonArray("questions")) {
                    if (q.getAsJsonObject().get("year").getAsInt() == request.get("year").getAsInt()) questions.add(q);
                }
                return questions;
            }
            case "/account/facebookLogin":
                return signIn(findUser("facebookToken", string(request, "facebookToken"), null, null));
            case "/account/login":
                return signIn(findUser("email", string(request, "email"), "password", string(request, "password")));
            case "/results":
                return testResults();
            case "/ranking": {
                JsonObject ranking = new JsonObject();
                ranking.add("ranking", ranked(null));
                return ranking;
            }
            case "/suggestion/new": {
                // A signed-out person may send one too: it is kept with no user.
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("user", token == null ? null : user(token).get("_id").getAsString());
                suggestion.add("text", request.get("text"));
                suggestions.add(suggestion);
                return ok();
            }
            default:
                return answerFor(user(token), path, request);
        }
    }

    private JsonElement answerFor(JsonObject user, String path, JsonObject request) {
        String id = user.get("_id").getAsString();
        switch (path) {
            case "/user/me":
                return publicUser(user);
            case "/user/registerDevice":
                devices.put(id, request);
                return ok();
            case "/user/location":
                locations.put(id, request);
                return ok();
            case "/finishTest":
                return finishTest(id, request);
            case "/profile":
                return profile(id);
            case "/result/new": {
                JsonObject result = new JsonObject();
                result.addProperty("user", id);
                result.add("testId", request.get("testId"));
                result.add("score", request.get("score"));
                results.add(result);
                return ok();
            }
            case "/me/friends":
                return ranked(id);
            case "/me/status":
                return myStatus(id);
            case "/duel/new":
                return newDuel(id, string(request, "challenged"));
            case "/duel/list": {
                JsonArray open = new JsonArray();
                for (JsonElement d : duels) {
                    JsonObject duel = d.getAsJsonObject();
                    if (duel.get("status").getAsInt() == 0 && involves(duel, id)) open.add(withUsers(duel));
                }
                return open;
            }
            case "/duel/status":
                return duelStatus(duel(request, id));
            case "/duel/reply":
                return reply(duel(request, id), id, request);
            case "/duel/finish":
                return finishDuel(duel(request, id), id);
            default:
                throw new Status(404);
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return ok;
    }

    private JsonObject findUser(String key, String value, String key2, String value2) {
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (value != null && value.equals(string(user, key)) && (key2 == null || (value2 != null && value2.equals(string(user, key2))))) {
                return user;
            }
        }
        throw new Status(401);
    }

    private JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        return answer;
    }

    private JsonObject user(String token) {
        JsonObject user = token == null ? null : sessions.get(token);
        if (user == null) throw new Status(401);
        return user;
    }

    private JsonObject userById(String id) {
        for (JsonElement u : seed.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("_id").getAsString().equals(id)) return u.getAsJsonObject();
        }
        throw new Status(404);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject visible = new JsonObject();
        for (String key : new String[]{"_id", "firstName", "lastName", "facebookId"}) visible.add(key, user.get(key));
        return visible;
    }

    private JsonObject typeStatistics(String userId) {
        JsonObject byType = statistics.get(userId);
        if (byType == null) {
            byType = new JsonObject();
            statistics.put(userId, byType);
        }
        return byType;
    }

    private JsonObject finishTest(String userId, JsonObject test) {
        JsonObject byType = typeStatistics(userId);
        for (JsonElement s : test.getAsJsonArray("statistics")) {
            JsonObject statistic = s.getAsJsonObject();
            String typeId = statistic.get("typeId").getAsString();
            JsonObject counts = byType.has(typeId) ? byType.getAsJsonObject(typeId) : new JsonObject();
            counts.addProperty("right", (counts.has("right") ? counts.get("right").getAsInt() : 0) + statistic.get("right").getAsInt());
            counts.addProperty("wrong", (counts.has("wrong") ? counts.get("wrong").getAsInt() : 0) + statistic.get("wrong").getAsInt());
            byType.add(typeId, counts);
        }
        return ok();
    }

    private int score(String userId) {
        int right = 0;
        for (Map.Entry<String, JsonElement> counts : typeStatistics(userId).entrySet()) {
            right += counts.getValue().getAsJsonObject().get("right").getAsInt();
        }
        return right;
    }

    private JsonObject profile(String userId) {
        int correct = 0, incorrect = 0, duelCount = 0;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : typeStatistics(userId).entrySet()) {
            JsonObject counts = entry.getValue().getAsJsonObject();
            correct += counts.get("right").getAsInt();
            incorrect += counts.get("wrong").getAsInt();
            JsonObject statistic = new JsonObject();
            for (JsonElement type : seed.getAsJsonArray("types")) {
                if (type.getAsJsonObject().get("_id").getAsString().equals(entry.getKey())) statistic.add("type", type);
            }
            statistic.add("right", counts.get("right"));
            statistic.add("wrong", counts.get("wrong"));
            list.add(statistic);
        }
        for (JsonElement d : duels) {
            if (involves(d.getAsJsonObject(), userId)) duelCount++;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("correct", correct);
        profile.addProperty("incorrect", incorrect);
        profile.addProperty("duels", duelCount);
        profile.add("statistics", list);
        return profile;
    }

    private JsonArray testResults() {
        Map<String, List<Double>> byTest = new HashMap<>();
        for (JsonElement r : results) {
            JsonObject result = r.getAsJsonObject();
            byTest.computeIfAbsent(result.get("testId").getAsString(), k -> new ArrayList<>()).add(result.get("score").getAsDouble());
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, List<Double>> entry : byTest.entrySet()) {
            double sum = 0;
            for (double score : entry.getValue()) sum += score;
            JsonObject test = new JsonObject();
            test.addProperty("_id", entry.getKey());
            test.addProperty("total", entry.getValue().size());
            test.addProperty("averageQuantity", sum / entry.getValue().size());
            answer.add(test);
        }
        return answer;
    }

    /** The users by score, highest first, leaving out the one given. */
    private JsonArray ranked(String except) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            String id = u.getAsJsonObject().get("_id").getAsString();
            if (id.equals(except)) continue;
            JsonObject row = new JsonObject();
            row.add("user", publicUser(u.getAsJsonObject()));
            row.addProperty("score", score(id));
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("score").getAsInt()).reversed());
        JsonArray answer = new JsonArray();
        rows.forEach(answer::add);
        return answer;
    }

    private static boolean involves(JsonObject duel, String userId) {
        return duel.get("challenging").getAsString().equals(userId) || duel.get("challenged").getAsString().equals(userId);
    }

    private JsonObject newDuel(String userId, String challenged) {
        userById(challenged);
        List<JsonElement> bank = new ArrayList<>();
        seed.getAsJsonArray("questions").forEach(bank::add);
        Collections.shuffle(bank, random);
        JsonArray questions = new JsonArray();
        for (JsonElement q : bank.subList(0, 3)) questions.add(q);
        JsonObject duel = new JsonObject();
        duel.addProperty("_id", UUID.randomUUID().toString());
        duel.addProperty("challenging", userId);
        duel.addProperty("challenged", challenged);
        duel.add("questions", questions);
        duel.addProperty("challengingScore", 0);
        duel.addProperty("challengedScore", 0);
        duel.addProperty("challengingFinished", false);
        duel.addProperty("challengedFinished", false);
        duel.addProperty("status", 0);
        duel.add("answered", new JsonArray());
        duels.add(duel);
        return withUsers(duel);
    }

    private JsonObject duel(JsonObject request, String userId) {
        for (JsonElement d : duels) {
            JsonObject duel = d.getAsJsonObject();
            if (duel.get("_id").getAsString().equals(string(request, "idDuel"))) {
                if (!involves(duel, userId)) throw new Status(403);
                return duel;
            }
        }
        throw new Status(404);
    }

    /** The duel as the app reads it: the two sides as user objects, without the answers kept. */
    private JsonObject withUsers(JsonObject duel) {
        JsonObject copy = duel.deepCopy();
        copy.remove("answered");
        copy.add("challenging", publicUser(userById(duel.get("challenging").getAsString())));
        copy.add("challenged", publicUser(userById(duel.get("challenged").getAsString())));
        return copy;
    }

    private String side(JsonObject duel, String userId) {
        return duel.get("challenging").getAsString().equals(userId) ? "challenging" : "challenged";
    }

    private JsonObject reply(JsonObject duel, String userId, JsonObject request) {
        String side = side(duel, userId);
        String key = side + ":" + string(request, "idQuestion");
        boolean right = false;
        for (JsonElement q : duel.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            if (question.get("_id").getAsString().equals(string(request, "idQuestion"))) {
                right = question.get("alternative").getAsInt() == request.get("alternative").getAsInt();
            }
        }
        JsonArray answered = duel.getAsJsonArray("answered");
        if (!duel.get(side + "Finished").getAsBoolean() && !answered.contains(new com.google.gson.JsonPrimitive(key))) {
            answered.add(key);
            if (right) duel.addProperty(side + "Score", duel.get(side + "Score").getAsInt() + 1);
        }
        JsonObject answer = ok();
        answer.addProperty("right", right);
        return answer;
    }

    private JsonObject finishDuel(JsonObject duel, String userId) {
        duel.addProperty(side(duel, userId) + "Finished", true);
        if (duel.get("challengingFinished").getAsBoolean() && duel.get("challengedFinished").getAsBoolean() && duel.get("status").getAsInt() == 0) {
            duel.addProperty("status", 1);
            int challenging = duel.get("challengingScore").getAsInt(), challenged = duel.get("challengedScore").getAsInt();
            if (challenging != challenged) {
                duel.add("winner", duel.get(challenging > challenged ? "challenging" : "challenged"));
            }
        }
        return withUsers(duel);
    }

    private JsonObject duelStatus(JsonObject duel) {
        String challenger = duel.get("challenging").getAsString(), challenged = duel.get("challenged").getAsString();
        JsonArray closed = new JsonArray();
        int challengerWinners = 0, challengedWinners = 0, draws = 0;
        for (JsonElement d : duels) {
            JsonObject other = d.getAsJsonObject();
            if (other.get("status").getAsInt() != 1 || !involves(other, challenger) || !involves(other, challenged)) continue;
            closed.add(withUsers(other));
            if (!other.has("winner")) draws++;
            else if (other.get("winner").getAsString().equals(challenger)) challengerWinners++;
            else challengedWinners++;
        }
        JsonObject plain = duel.deepCopy();
        plain.remove("answered");
        JsonObject status = new JsonObject();
        status.add("duel", plain);
        status.add("duels", closed);
        status.addProperty("challengerWinners", challengerWinners);
        status.addProperty("challengedWinners", challengedWinners);
        status.addProperty("drawNumber", draws);
        return status;
    }

    private JsonObject myStatus(String userId) {
        int winners = 0, lost = 0, draws = 0;
        for (JsonElement d : duels) {
            JsonObject duel = d.getAsJsonObject();
            if (duel.get("status").getAsInt() != 1 || !involves(duel, userId)) continue;
            if (!duel.has("winner")) draws++;
            else if (duel.get("winner").getAsString().equals(userId)) winners++;
            else lost++;
        }
        JsonObject status = new JsonObject();
        status.addProperty("winners", winners);
        status.addProperty("lost", lost);
        status.addProperty("draws", draws);
        return status;
    }

    /** A banner image: one solid colour, taken from the file name so each banner differs. */
    private static byte[] placeholderPng(String path) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int color = 0xf5a623 - (path.hashCode() & 0x3f) * 0x000301;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) image.setRGB(x, y, color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new Status(500);
        }
        return out.toByteArray();
    }
}
