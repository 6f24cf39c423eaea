// Stand-in for the platform server, the enterprise server and the vendor's purchase server, on loopback: it records each request and answers each command with the JSON given for it.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A command is the URL path of a request ("/employee/login"), whatever host it was sent to: the
 * app's fixed hosts reach this server through the proxy properties http.proxyHost=127.0.0.1 and
 * http.proxyPort=getPort(), and the enterprise address the platform answers can be getUrl(). Each
 * command is answered with the JSON last given for it (answer, loadAnswers); a command given
 * nothing gets {"rc":-1,"errmsg":"...no answer given for <command>"}. Nothing is answered paid
 * unless the given answers say so.
 */
public class StandInServer {

    /** One request as it came in. */
    public static class Request {
        public final String host;
        public final String command;
        public final String body;

        Request(String host, String command, String body) {
            this.host = host;
            this.command = command;
            this.body = body;
        }
    }

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Listens on 127.0.0.1 at port (0: any free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
        return getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to hand out as a server's own (e.g. the enterprise URL), without a trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** From now on command is answered with json. */
    public void answer(String command, String json) {
        answers.put(command, json);
    }

    /** Takes the answers of a file holding one JSON object {"/command": {...answer...}, ...}. */
    public void loadAnswers(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                answer(entry.getKey(), entry.getValue().toString());
            }
        } catch (RuntimeException e) {
            throw new IOException("not a JSON object of answers: " + file, e);
        }
    }

    /** Every request so far, oldest first. */
    public List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The bodies of the requests for command so far, oldest first. */
    public List<String> bodiesOf(String command) {
        List<String> bodies = new ArrayList<>();
        for (Request request : requests) {
            if (request.command.equals(command)) {
                bodies.add(request.body);
            }
        }
        return bodies;
    }

    private void respond(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestHeaders().getFirst("Host"), command,
                new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String json = answers.get(command);
        if (json == null) {
            JsonObject error = new JsonObject();
            error.addProperty("rc", -1);
            error.addProperty("errmsg", "stand-in server: no answer given for " + command);
            json = error.toString();
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
