/*
 * Checks the API calls that no screen makes, against the server that AppTest starts for each test.
 * It covers email login and its refusal, device and location registration, the question list, and
 * a finished test followed by the ranking. Each call runs synchronously through execute() on the
 * test thread.
 */
package com.pelritec.simuladoenem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.webservice.Nota10Api;

import org.junit.Test;

import java.util.List;

import retrofit.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The calls that no screen makes, through the app's own getApi(). */
public class BackendCallsTest extends AppTest {
    @Test
    public void loginDevicesLocationQuestionsAndRankingAreAnswered() throws Exception {
        Nota10Api api = app().getApi();
        JsonObject login = new JsonObject();
        login.addProperty("email", "carla@example.com");
        login.addProperty("password", "carla123");
        // The token from this login is sent with every later authenticated call in the test.
        String token = api.login(login).execute().body().get("access_token").getAsString();
        assertEquals("Carla", api.getUser(token).execute().body().getFirstName());

        // Same body with only the password changed, so the 401 comes from the password alone.
        login.addProperty("password", "wrong");
        Response<JsonObject> refused = api.login(login).execute();
        assertEquals(401, refused.code());
        // For a non-2xx response Retrofit leaves body() null and keeps the payload in errorBody().
        assertNull(refused.body());
        assertEquals(401, api.getUser("no-such-token").execute().code());

        JsonObject device = new JsonObject();
        device.addProperty("uuid", "device-1");
        assertTrue(api.registerDevice(token, device).execute().body().get("success").getAsBoolean());
        // The server keys stored devices and locations by user id, and "u3" is the user this login
        // maps to in the seed data.
        assertEquals(device, server.devices.get("u3"));
        JsonObject location = new JsonObject();
        location.addProperty("city", "Recife");
        api.userLocation(token, location).execute();
        assertEquals(location, server.locations.get("u3"));

        List<Question> questions = api.getQuestions().execute().body();
        // Expects the 20 seeded questions in order. The trailing space in "questão 1 " keeps
        // "questão 10" to "questão 19" from matching.
        assertEquals(20, questions.size());
        assertTrue(questions.get(0).getQuestion().contains("questão 1 "));

        JsonObject finished = new JsonObject();
        JsonArray statistics = new JsonArray();
        JsonObject statistic = new JsonObject();
        statistic.addProperty("typeId", "5611e295a9da9bdfd9643a91");
        statistic.addProperty("right", 4);
        statistic.addProperty("wrong", 0);
        statistics.add(statistic);
        finished.add("statistics", statistics);
        api.finishTest(token, finished).execute();
        JsonArray ranking = api.ranking().execute().body().getAsJsonArray("ranking");
        // Three ranked users. The 4 right answers just reported, with none wrong, put this user
        // first with a score of 4.
        assertEquals(3, ranking.size());
        assertEquals("Carla", ranking.get(0).getAsJsonObject().getAsJsonObject("user").get("firstName").getAsString());
        assertEquals(4, ranking.get(0).getAsJsonObject().get("score").getAsInt());
    }
}
