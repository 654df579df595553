// Stand-in for the app's content server and translation service: plain JDK HttpServer on 127.0.0.1:18765, answers from data.json.
package vn.lanvetra.speak.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ContentServer implements HttpHandler {
    public static final int PORT = 18765;
    public static final String HOST = "http://127.0.0.1:" + PORT;
    // Same salt as LoadDataOnline.KEY_MD5
    private static final String SALT = "YOUR_HASH_SALT";
    // Maven does not copy it to test-classes, so it is read from the project root when not on the classpath
    private static final String DATA_FILE = "stubs/server/vn/lanvetra/speak/server/data.json";
    private static final String JSON = "application/json; charset=utf-8";
    // Leading punctuation, the word, trailing punctuation
    private static final Pattern WORD = Pattern.compile("([^\\p{L}\\p{N}]*)(.*?)([^\\p{L}\\p{N}]*)", Pattern.DOTALL);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ContentServer running;

    // Shape of data.json
    static class Data {
        String language, name_file_practice;
        int data_version;
        List<Category> category;
        List<Sentence> lesson;
        List<Word> list100;
        Map<String, Map<String, String>> dictionary;
    }

    static class Category { int id; String name; }
    static class Sentence { String id; int id_category; int lesson; String text; }
    static class Word { int id; String word; String id_quizlet; }

    private final Data data;
    private final byte[] tone;
    // Path -> body of every file served: sentence audio, practice archive, category images
    private final Map<String, byte[]> files = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private ContentServer() throws IOException {
        data = readData();
        tone = tone();
        for (Sentence s : data.lesson) files.put("/audio/" + s.id + ".mp3", tone);
        files.put("/resources/100word/" + data.name_file_practice + ".zip", practiceZip());
        for (Category c : data.category) files.put("/image/" + c.id + ".png", png(c.id));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    // Returns the running server, starting it on the first call
    public static synchronized ContentServer start() {
        if (running == null) {
            try {
                running = new ContentServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (ContentServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Content server on " + HOST);
        Thread.currentThread().join();
    }

    private static Data readData() throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream(DATA_FILE);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/api")) {
                api(ex, q);
            } else if (path.equals("/translate")) {
                translate(ex, q);
            } else if (files.containsKey(path)) {
                String type = path.endsWith(".zip") ? "application/zip" : path.endsWith(".png") ? "image/png" : "audio/wav";
                send(ex, 200, type, files.get(path));
            } else {
                json(ex, 404, error("not found"));
            }
        } finally {
            ex.close();
        }
    }

    // task/language/hash [+ category/lesson], hash built as LoadDataOnline builds it
    private void api(HttpExchange ex, Map<String, String> q) throws IOException {
        String task = q.get("task"), lang = q.get("language");
        String cat = q.get("category"), les = q.get("lesson");
        String plain = null;
        if ("version".equals(task)) plain = task + SALT;
        else if ("get_category".equals(task)) {
            if (lang != null && cat != null && les != null) plain = task + lang + cat + les + SALT;
        } else if (task != null && lang != null) plain = task + lang + SALT;
        if (plain == null || !md5(plain).equals(q.get("hash"))) {
            json(ex, 403, error("bad hash"));
            return;
        }
        boolean ours = data.language.equals(lang);
        Map<String, Object> out = new LinkedHashMap<>();
        if (task.equals("info")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Category c : ours ? data.category : Collections.<Category>emptyList()) {
                Set<Integer> lessons = new HashSet<>();
                for (Sentence s : data.lesson) if (s.id_category == c.id) lessons.add(s.lesson);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", c.id);
                item.put("name", c.name);
                item.put("image", HOST + "/image/" + c.id + ".png");
                item.put("num", lessons.size());
                list.add(item);
            }
            out.put("category", list);
        } else if (task.equals("get_category")) {
            List<Sentence> list = new ArrayList<>();
            for (Sentence s : ours ? data.lesson : Collections.<Sentence>emptyList()) {
                if ((s.id_category + "").equals(cat) && (s.lesson + "").equals(les)) list.add(s);
            }
            out.put("lesson", list);
        } else if (task.equals("get_100_word")) {
            out.put("data_version", data.data_version);
            out.put("list100", ours ? data.list100 : Collections.emptyList());
        } else if (task.equals("version")) {
            out.put("data_version", data.data_version);
        } else {
            json(ex, 400, error("unknown task"));
            return;
        }
        json(ex, 200, Collections.singletonMap("data", out));
    }

    // Word by word from the pair's dictionary; unknown words stay as they are
    private void translate(HttpExchange ex, Map<String, String> q) throws IOException {
        String key = q.get("key"), pair = q.get("lang"), text = q.get("text");
        Map<String, String> dict = pair == null ? null : data.dictionary.get(pair);
        boolean noKey = key == null || key.isEmpty();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", noKey ? 401 : dict == null ? 501 : 200);
        if (noKey || dict == null) {
            out.put("message", noKey ? "invalid key" : "unsupported pair");
            json(ex, noKey ? 403 : 400, out);
            return;
        }
        String[] tokens = (text == null ? "" : text).split(" ", -1);
        for (int i = 0; i < tokens.length; i++) {
            Matcher m = WORD.matcher(tokens[i]);
            m.matches();
            String word = m.group(2), to = dict.get(word.toLowerCase(Locale.ROOT));
            if (to != null && Character.isUpperCase(word.charAt(0))) to = to.substring(0, 1).toUpperCase(Locale.ROOT) + to.substring(1);
            tokens[i] = m.group(1) + (to == null ? word : to) + m.group(3);
        }
        out.put("lang", pair);
        out.put("text", Collections.singletonList(String.join(" ", tokens)));
        json(ex, 200, out);
    }

    private static Map<String, String> error(String message) {
        return Collections.singletonMap("error", message);
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // Always with Content-Length: the app's downloads divide by it
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // 0.2 s of a 500 Hz tone, 8 kHz 8-bit mono WAV
    private static byte[] tone() {
        int rate = 8000, n = rate / 5;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 500 * i / rate)));
        return b.array();
    }

    // <id_quizlet>.mp3 for every practice word
    private byte[] practiceZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Word w : data.list100) {
                zip.putNextEntry(new ZipEntry(w.id_quizlet + ".mp3"));
                zip.write(tone);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // A plain 64x64 image, one colour per category
    private static byte[] png(int id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.27f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
