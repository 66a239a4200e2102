// The stand-in backend: a small HTTP server on this machine in place of the app's Thrift-over-HTTP server.
package backend;

import com.qualatec.iyaya.net.encyption.EncryptionManager;
import com.qualatec.ybb.thrift.common.Header;
import com.qualatec.ybb.thrift.common.Request;
import com.qualatec.ybb.thrift.common.Response;
import com.qualatec.ybb.thrift.common.RetCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * POST /services/provider/handler: a DES3-encrypted common.Request, answered with a plain common.Response;
 * PUT/GET /files/...: uploaded files; GET /video/ID: the expert course videos; GET /h5/...: the pages under the
 * data file's h5/ folder; the pages that handlers add.
 */
public class StandInServer {

    /** Answers one request type: returns the XxxResp, or throws Fail. */
    public interface Handler {
        TBase handle(Call call) throws Exception;
    }

    /** A failed request: its RetCode and message go back to the app. */
    public static class Fail extends Exception {
        final RetCode code;

        public Fail(String msg) {
            this(RetCode.Error, msg);
        }

        public Fail(RetCode code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its header, its body and the session of its token (null for LoginReq). */
    public static class Call {
        public final Header header;
        public final byte[] body;
        public final Session session;

        Call(Header header, byte[] body, Session session) {
            this.header = header;
            this.body = body;
            this.session = session;
        }

        public <T extends TBase> T req(T empty) throws Exception {
            new TDeserializer(new TBinaryProtocol.Factory()).deserialize(empty, body == null ? new byte[]{0} : body);
            return empty;
        }
    }

    /** Builds a file of /files/ on its first request: its bytes, or null when there is none. */
    public interface Maker {
        byte[] make(String path) throws Exception;
    }

    /** What a token stands for. */
    public static class Session {
        public final Data.Account account;
        public long userId;

        Session(Data.Account account, long userId) {
            this.account = account;
            this.userId = userId;
        }
    }

    public final Data data;
    public final Map<String, Session> tokens = new HashMap<>();
    public final Map<String, Session> refreshTokens = new HashMap<>();
    /** Request types answered without a session. */
    public final Set<String> open = new HashSet<>(Collections.singleton("LoginReq"));
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Maker> makers = new HashMap<>();
    private final File h5;
    private final HttpServer http;

    public StandInServer(int port, File dataFile) throws IOException {
        data = Data.load(dataFile);
        h5 = new File(dataFile.getParentFile(), "h5");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Handlers.register(this);
        http.createContext("/services/provider/handler", this::api);
        http.createContext("/files/", this::files);
        http.createContext("/video/", this::files);
        http.createContext("/h5/", this::h5);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8090"));
        File dataFile = new File(args.length > 1 ? args[1] : System.getProperty("backend.data", "stubs/backend/data.json"));
        new StandInServer(port, dataFile);
        System.out.println("stand-in backend on http://127.0.0.1:" + port + "/services/provider/handler");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The data file's folder. */
    public File dataDir() {
        return h5.getParentFile();
    }

    /** Serves bytes under a /files/... path. */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the handler of the request type named requestName (the XxxReq class name). */
    public void on(String requestName, Handler handler) {
        handlers.put(requestName, handler);
    }

    /** Serves the paths under prefix (pages and their POSTs) through handler. */
    public void page(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** Registers the maker of the files whose path starts with prefix. */
    public void make(String prefix, Maker maker) {
        makers.put(prefix, maker);
    }

    private void api(HttpExchange ex) throws IOException {
        Request req = new Request();
        try {
            byte[] plain = EncryptionManager.getEncyption().decryption(read(ex.getRequestBody()));
            new TDeserializer(new TBinaryProtocol.Factory()).deserialize(req, plain);
        } catch (Exception e) {
            send(ex, 400, "text/plain", "bad envelope".getBytes());
            return;
        }
        Header h = new Header();
        h.setRequestId(req.getHeader().getRequestId());
        h.setRequestName(req.getHeader().getRequestName());
        h.setToken(req.getHeader().getToken());
        h.setSvrTimestamp(System.currentTimeMillis() / 1000);
        Response rsp = new Response();
        rsp.setHeader(h);
        try {
            Session session = tokens.get(h.getToken());
            if (session == null && !open.contains(h.getRequestName())) {
                throw new Fail(RetCode.InvalidToken, "登录已过期，请重新登录");
            }
            Handler handler = handlers.get(h.getRequestName());
            if (handler == null) {
                throw new Fail("暂不支持该功能");
            }
            rsp.setBody(encode(handler.handle(new Call(req.getHeader(), req.getBody(), session))));
            rsp.setRetCode(RetCode.Ok);
        } catch (Fail f) {
            rsp.setRetCode(f.code);
            rsp.setRetMsg(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            rsp.setRetCode(RetCode.Error);
            rsp.setRetMsg("服务器内部错误");
        }
        send(ex, 200, "application/octet-stream", encode(rsp));
    }

    private void files(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("PUT".equals(ex.getRequestMethod())) {
            files.put(path, read(ex.getRequestBody()));
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            byte[] b = files.get(path);
            for (Map.Entry<String, Maker> m : makers.entrySet()) {
                if (b == null && path.startsWith(m.getKey())) {
                    try {
                        b = m.getValue().make(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (b != null) {
                        files.put(path, b);
                    }
                }
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            if (b != null && range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] r = range.substring(6).split("-");
                int from = (int) Math.min(Long.parseLong(r[0]), b.length);
                int to = r.length > 1 ? (int) Math.min(Long.parseLong(r[1]) + 1, b.length) : b.length;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + b.length);
                send(ex, 206, "application/octet-stream", java.util.Arrays.copyOfRange(b, from, Math.max(from, to)));
                return;
            }
            String type = java.net.URLConnection.guessContentTypeFromName(path);
            send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type, b == null ? new byte[0] : b);
        }
    }

    private void h5(HttpExchange ex) throws IOException {
        File f = new File(h5, ex.getRequestURI().getPath().substring("/h5/".length()));
        boolean ok = f.isFile() && f.getCanonicalPath().startsWith(h5.getCanonicalPath());
        send(ex, ok ? 200 : 404, "text/html; charset=utf-8", ok ? Files.readAllBytes(f.toPath()) : new byte[0]);
    }

    public static byte[] encode(TBase b) {
        try {
            return new TSerializer(new TBinaryProtocol.Factory()).serialize(b);
        } catch (TException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
