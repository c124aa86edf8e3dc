package stubs.server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stand-in server: one program on one local port that serves every endpoint the app calls
 * (app server, cloud disk, attendance, meetings, portal, screen projection, IM relay, place
 * search). Its data is kept in memory, loaded from a JSON file; each part's endpoints are a
 * {@link Module} that registers its routes.
 *
 * <pre>java stubs.server.StandInServer DATA.json [PORT]</pre>
 */
public class StandInServer {

    /** A part's endpoints. */
    public interface Module {
        void register(StandInServer server);
    }

    /** Every part's endpoints, in the order they are matched. */
    static List<Module> modules() {
        List<Module> modules = new ArrayList<>();
        modules.add(new AppServer());
        modules.add(new Places());
        modules.add(new CloudDisk());
        modules.add(new Attendance());
        modules.add(new Approvals());
        modules.add(new Meetings());
        modules.add(new Portal());
        modules.add(new PortalServices());
        modules.add(new PortalUser());
        modules.add(new PortalCapital());
        modules.add(new ImRelay());
        modules.add(new ScreenProjection());
        return modules;
    }

    public final Store store;
    public final Sessions sessions = new Sessions();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StandInServer(String dataJson, int port) throws IOException {
        store = new Store(new JsonParser().parse(dataJson).getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        for (Module module : modules()) {
            module.register(this);
        }
        http.start();
    }

    /** Starts a server on the given port (0: a free one) with the given data. */
    public static StandInServer start(String dataJson, int port) throws IOException {
        return new StandInServer(dataJson, port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint; the pattern's {name} segments are read with {@link Request#param}. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, this);
            reply = dispatch(request);
        } catch (Reply.Failure failure) {
            reply = failure.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(Request request) throws Exception {
        for (Route route : routes) {
            Map<String, String> params = route.match(request.method, request.path);
            if (params != null) {
                request.params = params;
                synchronized (store) {
                    return route.handler.handle(request);
                }
            }
        }
        System.err.println("stand-in server: no endpoint for " + request.method + " " + request.path);
        return Reply.status(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer DATA.json [PORT]");
            System.exit(2);
        }
        String data = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        StandInServer server = start(data, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("stand-in server listening on port " + server.getPort());
    }
}
