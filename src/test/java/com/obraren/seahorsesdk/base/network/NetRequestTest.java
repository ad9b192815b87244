/*
 * Starts a JDK HttpServer on a free loopback port, where each path answers with a fixed status and
 * body, and sends NetRequest calls to it. Send blocks until one of the two listeners fires, and
 * the tests then check which listener received the reply and what it held.
 */
package com.obraren.seahorsesdk.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obraren.seahorsesdk.R;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.AppTestBase;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * How a reply reaches the request's listeners, from a local HTTP server answering as the backend
 * may.
 */
public class NetRequestTest extends AppTestBase {

    private HttpServer server;
    /**
     * Slot 0 holds what the success listener received and slot 1 what the error listener received.
     */
    private final JSONObject[] answer = new JSONObject[2];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which send reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the character count, and that
            // difference matters for the multi-byte body in longReplyKeepsItsCharacters.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private void send(String path) {
        // Both slots are cleared first, so a reply left over from an earlier call cannot end the
        // wait.
        answer[0] = answer[1] = null;
        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder()
                .setSuccessListener(response -> answer[0] = response)
                .setErrorListener(response -> answer[1] = response);
        new NetRequest(app(), builder).execute(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + path).build());
        await("an answer", () -> answer[0] != null || answer[1] != null);
    }

    @Test
    public void failedStatusAndUnreadableReplyReachTheErrorListener() {
        reply("/down", 503, "{\"code\":0}");
        send("/down");
        assertNull(answer[0]);
        assertEquals(app().getString(R.string.sceneAdSdk_net_work_error), answer[1].optString("msg"));

        // A success status does not rescue a body that is not JSON: it still reaches the error
        // listener.
        reply("/page", 200, "<html>maintenance</html>");
        send("/page");
        assertNull(answer[0]);
        assertEquals(app().getString(R.string.sceneAdSdk_net_work_error), answer[1].optString("msg"));
    }

    @Test
    public void longReplyKeepsItsCharacters() {
        // 20000 copies of a character that takes three UTF-8 bytes make a 60000-byte body, so a
        // reply that was cut short or decoded with another charset would fail the comparison.
        String text = "海".repeat(20000);
        reply("/long", 200, "{\"code\":0,\"data\":\"" + text + "\"}");
        send("/long");
        assertEquals(text, answer[0].optString("data"));
    }
}
