// Stand-in for the app's quiz server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the app's three calls from questions.tsv beside it. Run from the project's root:
//   java stubs/server/QuizServer.java PORT   (PORT 0 takes a free one; the URL to use is printed)
// questions.tsv holds a row per question: cat_name, subcat_name, cat_id, question, opt1 to opt6,
// answers, explain, separated by tabs; a row of only the first three is a subcategory with none.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class QuizServer {
    static final int PAPER_SIZE = 25;
    static final String[] QUESTION_KEYS = {"question", "opt1", "opt2", "opt3", "opt4", "opt5", "opt6", "answers", "explain"};
    static final List<String[]> rows = new ArrayList<>();
    static final Map<String, String> devices = new LinkedHashMap<>(); // imei -> its newest registration

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/server/questions.tsv"))) {
            if (!line.isBlank()) rows.add(line.split("\t", -1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", QuizServer::handle);
        server.start();
        System.out.println("Quiz server stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/nclex/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath(), body = null;
        int status = 200;
        try {
            if (path.endsWith("/questions.php") && "getcategories".equals(form.get("api"))) body = categories();
            else if (path.endsWith("/questions.php") && "getquestions".equals(form.get("api"))) body = questions(form.get("cat_id"), Integer.parseInt(form.get("qno")));
            else if (path.endsWith("/register.php") && form.containsKey("imei")) body = register(form);
            else status = 404;
        } catch (NumberFormatException e) {
            status = 400;
        }
        byte[] out = (body == null ? "error " + status : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** One row a subcategory, sorted by cat_name, with the number of questions it holds. */
    static String categories() {
        Map<String, String[]> subcategories = new LinkedHashMap<>(); // cat_id -> cat_name, subcat_name, cat_id, count
        for (String[] row : rows) {
            String[] sub = subcategories.computeIfAbsent(row[2], id -> new String[]{row[0], row[1], id, "0"});
            if (row.length > 3) sub[3] = "" + (Integer.parseInt(sub[3]) + 1);
        }
        List<String[]> sorted = new ArrayList<>(subcategories.values());
        sorted.sort(Comparator.comparing(sub -> sub[0]));
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (String[] sub : sorted) array.add(object(new String[]{"cat_name", "subcat_name", "cat_id", "count"}, sub, 0));
        return array.toString();
    }

    /** Paper qno of subcategory catId: its questions in the file's order, PAPER_SIZE a paper. */
    static String questions(String catId, int qno) {
        StringJoiner array = new StringJoiner(",", "[", "]");
        int index = 0;
        for (String[] row : rows) {
            if (row.length > 3 && row[2].equals(catId) && index++ / PAPER_SIZE == qno - 1) array.add(object(QUESTION_KEYS, row, 3));
        }
        return array.toString();
    }

    static String register(Map<String, String> form) {
        String device = "email=" + form.get("email") + " imei=" + form.get("imei") + " gcmid=" + form.get("gcmid");
        devices.put(form.get("imei"), device);
        System.out.println("registered " + device + " (" + devices.size() + " devices)");
        return "registered";
    }

    /** A JSON object of keys and the values from 'from' on; an empty value is null. */
    static String object(String[] keys, String[] values, int from) {
        StringJoiner object = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keys.length; i++) {
            String value = values[from + i];
            object.add("\"" + keys[i] + "\":" + (value.isEmpty() ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""));
        }
        return object.toString();
    }
}
