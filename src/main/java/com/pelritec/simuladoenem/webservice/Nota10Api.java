/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, where each method returns a Call
 * that the caller executes or enqueues to reach the path in its annotation. Plain data lists map
 * to the Type, Question, Prova and User classes, and the remaining replies come back as Gson
 * JsonObject or JsonArray trees. Calls made for a signed-in user pass the token in an
 * "access_token" request header, and request data is built as a Gson JsonObject body.
 */
package com.pelritec.simuladoenem.webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.model.entity.Prova;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.Type;
import com.pelritec.simuladoenem.model.entity.User;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface Nota10Api {

    @GET("/types")
    Call<List<Type>> getTypes();

    @GET("/questions")
    Call<List<Question>> getQuestions();

    @GET("/tests")
    Call<List<Prova>> getProvas();

    /**
     * Despite the parameter name, the body is a whole JsonObject, so the caller must wrap the test
     * identifier in an object rather than pass a bare value.
     */
    @POST("/questions/downloadTest")
    Call<List<Question>> downloadTest(@Body JsonObject testId);

    @POST("/account/login")
    Call<JsonObject> login(@Body JsonObject loginObject);

    @POST("/account/facebookLogin")
    Call<JsonObject> facebookLogin(@Body JsonObject loginObject);

    @GET("/user/me")
    Call<User> getUser(@Header("access_token") String accessToken);

    @POST("/user/registerDevice")
    Call<JsonObject> registerDevice(@Header("access_token") String accessToken, @Body JsonObject devices);

    @POST("/user/location")
    Call<JsonObject> userLocation(@Header("access_token") String accessToken, @Body JsonObject data);

    @POST("/finishTest")
    Call<JsonObject> finishTest(@Header("access_token") String accessToken, @Body JsonObject testData);

    @GET("/profile")
    Call<JsonObject> getUserProfile(@Header("access_token") String accessToken);

    /**
     * Unlike the user endpoints, this one identifies the caller by a "uuid" query parameter and
     * sends no access token header.
     */
    @GET("/banners")
    Call<JsonArray> banners(@Query("uuid") String uuid);

    @POST("/suggestion/new")
    Call<JsonObject> feedback(@Header("access_token") String accessToken, @Body JsonObject data);

    /**
     * Ranking and result listing send no token header, so their replies cannot depend on which
     * user asks.
     */
    @GET("/ranking")
    Call<JsonObject> ranking();

    @GET("/results")
    Call<JsonArray> getResults();

    @POST("/result/new")
    Call<JsonObject> registerResult(@Header("access_token") String accessToken, @Body JsonObject data);

    @POST("/duel/new")
    Call<JsonObject> newDuel(@Header("access_token") String accessToken, @Body JsonObject data);

    @POST("/duel/reply")
    Call<JsonObject> replyDuel(@Header("access_token") String accessToken, @Body JsonObject data);

    @POST("/duel/finish")
    Call<JsonObject> finishDuel(@Header("access_token") String accessToken, @Body JsonObject data);

    /**
     * Duel status is fetched with POST because the duel to query travels in the JSON body.
     */
    @POST("/duel/status")
    Call<JsonObject> statusDuel(@Header("access_token") String accessToken, @Body JsonObject data);

    @GET("/duel/list")
    Call<JsonArray> getDuels(@Header("access_token") String accessToken);

    @GET("/me/status")
    Call<JsonObject> myStatus(@Header("access_token") String accessToken);

    @GET("/me/friends")
    Call<JsonArray> getFriends(@Header("access_token") String accessToken);
}
