package com.syratix.ecim.meeting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * What the meeting server refuses: a reservation that ends before it starts, changes by someone
 * other than the host, the admin's rights taken by a participant, joining a locked or a cancelled
 * meeting, answers to requests never made.
 */
public class ServerRulesTest {
    private StandInServer server;
    /**
     * The API root, built from the port the server reports once started.
     */
    private String base;

    @Before
    public void start() throws IOException {
        // The port argument is 0 and the real port is read back from the server, so no port number
        // is fixed in the test.
        server = StandInServer.start("{\"users\": [{\"id\": \"u1\", \"account\": \"alice\", \"password\": \"a\", \"name\": \"Alice\"},"
                + "{\"id\": \"u2\", \"account\": \"bob\", \"password\": \"b\", \"name\": \"Bob\"},"
                + "{\"id\": \"u3\", \"account\": \"carol\", \"password\": \"c\", \"name\": \"Carol\"}],"
                + "\"meeting_assets\": [{\"assetUid\": \"a1\", \"assetName\": \"Screen\", \"assetNo\": \"S1\"}]}", 0);
        base = "http://127.0.0.1:" + server.getPort() + "/api";
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Keeps only the name=value part of the Set-Cookie header, dropping attributes such as the
     * path, so that it can be sent back as a Cookie header.
     */
    private String login(String account, String password) throws IOException {
        Request request = new Request.Builder().url(base + "/user/login").post(RequestBody.create(MediaType.parse("application/json"),
                "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.header("Set-Cookie").split(";")[0];
        }
    }

    private int code(String cookie, String path, String json) throws IOException {
        return call(cookie, path, json).get("code").getAsInt();
    }

    /**
     * Every path is under /conference; a null json sends the request without a body, which OkHttp
     * issues as a GET.
     */
    private JsonObject call(String cookie, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(base + "/conference" + path).header("Cookie", cookie);
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void refusals() throws IOException {
        String alice = login("alice", "a");
        String bob = login("bob", "b");
        String carol = login("carol", "c");
        // The start lies an hour ahead, so the reservation is in the future.
        long start = System.currentTimeMillis() + 3600_000L;
        // %d is the end time each reserve call fills in; the only member is u2.
        String reserve = "{\"subject\":\"Plan\",\"compereUid\":\"\",\"startDt\":" + start + ",\"endDt\":%d,\"memberUids\":[\"u2\"],\"createGroup\":false,\"comment\":\"\"}";
        // An end one minute before the start and an end equal to it get the same code, while one
        // minute after is accepted; the end must be strictly later.
        assertEquals(30000, code(alice, "/reserve", String.format(reserve, start - 60_000L)));
        assertEquals(30000, code(alice, "/reserve", String.format(reserve, start)));
        String roomId = call(alice, "/reserve", String.format(reserve, start + 60_000L)).getAsJsonObject("result").get("roomId").getAsString();
        // An open JSON prefix with no closing brace; each call appends its own fields and the "}".
        String room = "{\"roomId\":\"" + roomId + "\"";

        assertEquals(10003, code(bob, "/list/u1", null));
        assertEquals(10003, code(bob, "/cancel", room + "}"));
        // The template has a single "{", so the replace injects roomId and turns the reservation
        // body into a modify body.
        assertEquals(10003, code(bob, "/modify", String.format(reserve, start + 60_000L).replace("{", room + ",")));
        // A member who is not the host may bind the asset; the host then cannot bind it again,
        // cannot unbind Bob's binding, and Carol, who is not a member, cannot bind it.
        assertEquals(10000, code(bob, "/asset/bind", room + ",\"assetUid\":\"a1\",\"assetNo\":\"S1\",\"assetName\":\"Bob's\"}"));
        assertEquals(30000, code(alice, "/asset/bind", room + ",\"assetUid\":\"a1\",\"assetNo\":\"S1\",\"assetName\":\"Again\"}"));
        assertEquals(10003, code(alice, "/asset/unbind", room + ",\"assetUid\":\"a1\"}"));
        assertEquals(10003, code(carol, "/asset/bind", room + ",\"assetUid\":\"a1\",\"assetNo\":\"S1\",\"assetName\":\"C\"}"));

        // In the meeting: the first one in is the admin, the others may not act as one.
        assertEquals(10003, code(bob, "/device/mute", room + "}"));
        // Bob joins first and gets role 1; Alice, the host, joins after him and gets role 3.
        assertEquals(1, call(bob, "/join", room + ",\"camera\":false,\"microphone\":true}")
                .getAsJsonObject("result").getAsJsonObject("userInfo").get("role").getAsInt());
        assertEquals(3, call(alice, "/join", room + ",\"camera\":false,\"microphone\":true}")
                .getAsJsonObject("result").getAsJsonObject("userInfo").get("role").getAsInt());
        // Each path gets the same body; the path is the assertion message, so a failure names the
        // endpoint.
        for (String path : new String[]{"/device/mute", "/lock", "/finish"}) {
            assertEquals(path, 10003, code(alice, path, room + ",\"lockStatus\":true}"));
        }
        assertEquals(10003, code(alice, "/kick", room + ",\"userId\":\"u2\"}"));
        assertEquals(10003, code(alice, "/transfer", room + ",\"userId\":\"u1\"}"));
        // A role change for u1 gets a different code than the refusals above.
        assertEquals(30000, code(bob, "/role/change", room + ",\"userId\":\"u1\",\"role\":1}"));
        // Kicking someone who is not in the meeting and approving a ticket that was never issued
        // both get 10004.
        assertEquals(10004, code(bob, "/kick", room + ",\"userId\":\"u3\"}"));
        assertEquals(10004, code(alice, "/device/approve", room + ",\"ticket\":\"none\"}"));
        assertEquals(10000, code(bob, "/lock", room + ",\"lockStatus\":true}"));
        // Carol is refused once Bob has locked the meeting.
        assertEquals(10003, code(carol, "/join", room + ",\"camera\":false,\"microphone\":true}"));

        // Leaving hands the admin on; a cancelled or ended meeting can't be joined.
        assertEquals(10000, code(bob, "/leave", room + "}"));
        // After Bob leaves, Alice may unlock and finish, both of which she was refused before.
        assertEquals(10000, code(alice, "/lock", room + ",\"lockStatus\":false}"));
        assertEquals(10000, code(alice, "/finish", room + "}"));
        assertEquals(10004, code(carol, "/join", room + ",\"camera\":false,\"microphone\":true}"));
        // Once finished, the meeting's detail is refused too, with the same code as Carol's join.
        assertEquals(10004, code(alice, "/detail/" + roomId + "/u1", null));
    }
}
