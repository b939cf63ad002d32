/*
 * A stand-in for the product's server, for runs and tests: it answers the requests
 * com.jalrevex.math.api.SearchRequests makes, computed from the request and the tab-separated
 * files in stubs/server/data (or the directory in the system property jalrevex.stub.data).
 * It cannot read images: an image search picks questions by the image's byte count.
 * Users and auth codes live in memory only; each auth code is printed to standard output.
 *
 * Run: java stubs/server/StubServer.java [port]   (default 8089, binds 127.0.0.1)
 * In process: StubServer.start(0).baseUrl() gives the base URL for jalrevex.api.base.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    private final HttpServer http;
    // banners: id, grade (empty = all), title, image
    private final List<String[]> banners;
    // compositions: id, grade key, grade, subject key, subject, words, word count, title, remark, content
    private final List<String[]> compositions;
    // locations: id, code, parent code (0 = province), name
    private final List<String[]> locations;
    // schools: id, area code, type, name
    private final List<String[]> schools;
    // questions: entry id, subject id, subject name, keywords, answer, options, question html
    private final List<String[]> questions;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger userIds = new AtomicInteger(10000);

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + server.baseUrl());
    }

    /** Starts a server on the port (0: a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("jalrevex.stub.data", "stubs/server/data"));
        banners = read(dir, "banners.tsv");
        compositions = read(dir, "compositions.tsv");
        locations = read(dir, "locations.tsv");
        schools = read(dir, "schools.tsv");
        questions = read(dir, "questions.tsv");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to the phone (null if none is pending). */
    public String authCode(String phone) {
        return codes.get(phone);
    }

    private static List<String[]> read(Path dir, String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        Object answer;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/banners": answer = banners(params.get("grade")); break;
                case "/api/compositions": answer = compositions(params); break;
                case "/api/provinces": answer = locations("0"); break;
                case "/api/cities": answer = locations(params.get("province")); break;
                case "/api/districts": answer = locations(params.get("city")); break;
                case "/api/authcode": answer = authCode(params.get("phone"), "1".equals(params.get("change"))); break;
                case "/api/login": answer = login(params.get("phone"), params.get("code"), params.get("oldPhone")); break;
                case "/api/schools": answer = schools(params.get("areaCode"), params.get("type")); break;
                case "/api/questions":
                    answer = "POST".equals(exchange.getRequestMethod()) ? questionsByImage(body)
                            : questionsByKeyword(params.get("keyword"));
                    break;
                default:
                    status = 404;
                    answer = obj("code", -1, "msg", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = obj("code", -1, "msg", String.valueOf(e));
        }
        byte[] bytes = json(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Banners for every grade plus those of the given grade. */
    private Object banners(String grade) {
        List<Object> data = new ArrayList<>();
        for (String[] r : banners) {
            if (r[1].isEmpty() || r[1].equals(grade)) {
                data.add(obj("id", Integer.parseInt(r[0]), "title", r[2], "image", r[3]));
            }
        }
        return obj("code", 1, "data", data);
    }

    /** Compositions whose title or content has the key, filtered by grade/subject/words keys; one page. */
    private Object compositions(Map<String, String> params) {
        String key = params.getOrDefault("key", "");
        String grade = params.getOrDefault("grade", "");
        String subject = params.getOrDefault("subject", "");
        String words = params.getOrDefault("words", "");
        List<Object> found = new ArrayList<>();
        for (String[] r : compositions) {
            if ((r[7].contains(key) || r[9].contains(key)) && (grade.isEmpty() || grade.equals(r[1]))
                    && (subject.isEmpty() || subject.equals(r[3])) && (words.isEmpty() || words.equals(r[5]))) {
                found.add(obj("title", r[7], "content", r[9], "grade", r[2], "subject", r[4], "words", r[5],
                        "wordCount", Integer.parseInt(r[6]),
                        "srcUrl", "http://www.study-portal.example/zuowen/" + r[0] + ".html", "remark", r[8]));
            }
        }
        int size = Integer.parseInt(params.getOrDefault("size", "10"));
        int from = Math.min(found.size(), Integer.parseInt(params.getOrDefault("page", "0")) * size);
        return obj("Error", obj("msg", 0), "Count", found.size(),
                "Data", found.subList(from, Math.min(found.size(), from + size)));
    }

    /** The places whose parent code is the given one. */
    private Object locations(String parent) {
        List<Object> data = new ArrayList<>();
        for (String[] r : locations) {
            if (r[2].equals(parent)) {
                data.add(obj("id", Integer.parseInt(r[0]), "code", r[1], "name", r[3]));
            }
        }
        return obj("code", 1, "data", data);
    }

    private Object schools(String areaCode, String type) {
        List<Object> data = new ArrayList<>();
        for (String[] r : schools) {
            if (r[1].equals(areaCode) && r[2].equals(type)) {
                data.add(obj("id", Integer.parseInt(r[0]), "name", r[3], "areaCode", r[1], "type", Integer.parseInt(r[2])));
            }
        }
        return obj("code", 1, "data", data);
    }

    /** Makes and prints a 6-digit code for the phone; in change mode a phone that has a user is refused. */
    private Object authCode(String phone, boolean change) {
        if (change && users.containsKey(phone)) {
            return obj("code", -1, "msg", "该手机号已被绑定");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("auth code for " + phone + ": " + code);
        return obj("code", 1, "msg", "验证码已发送");
    }

    /** Signs in with a pending code (used once); a different old phone's user moves to this phone. */
    private Object login(String phone, String code, String oldPhone) {
        if (code == null || !code.equals(codes.get(phone))) {
            return obj("code", -1, "msg", "验证码错误");
        }
        codes.remove(phone);
        Map<String, Object> user = oldPhone != null && !oldPhone.equals(phone) ? users.remove(oldPhone) : null;
        if (user == null) {
            user = users.computeIfAbsent(phone, p -> obj("id", userIds.incrementAndGet(),
                    "nickName", "用户" + p.substring(Math.max(0, p.length() - 4)), "grade", "", "sex", "",
                    "avatar", "", "schoolName", "", "schoolType", "", "provinceName", "", "cityName", "",
                    "districtName", "", "areaCode", "", "teachingMaterial", "", "hasDrawn", false));
        }
        user.put("phone", phone);
        user.put("token", UUID.randomUUID().toString());
        users.put(phone, user);
        return obj("code", 1, "token", user.get("token"), "user", user);
    }

    /** Questions whose keywords or text contain the keyword. */
    private Object questionsByKeyword(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return obj("code", -1, "msg", "请输入关键词");
        }
        List<Object> data = new ArrayList<>();
        for (String[] r : questions) {
            if (r[3].contains(keyword) || r[6].contains(keyword)) {
                data.add(question(r));
            }
        }
        return obj("code", 1, "data", data);
    }

    /** Cannot read images: two questions from position (byte count % question count). */
    private Object questionsByImage(byte[] image) {
        if (image.length == 0) {
            return obj("code", -1, "msg", "图片为空");
        }
        int at = image.length % questions.size();
        List<Object> data = new ArrayList<>();
        data.add(question(questions.get(at)));
        data.add(question(questions.get((at + 1) % questions.size())));
        return obj("code", 1, "data", data);
    }

    private static Map<String, Object> question(String[] r) {
        return obj("entryId", r[0], "subjectId", Integer.parseInt(r[1]), "subjectName", r[2], "question", r[6],
                "options", r[5], "answer", r[4]);
    }

    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Maps, lists, strings, numbers and booleans as JSON. */
    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (!(value instanceof String)) {
            return String.valueOf(value);
        }
        sb.append('"');
        for (char c : ((String) value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
