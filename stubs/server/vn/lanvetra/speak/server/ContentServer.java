// Stand-in for the app's content server and translation service: plain JDK HttpServer on 127.0.0.1:18765, answers from data.json.
package vn.lanvetra.speak.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
        String language;
        String name_file_practice;
        int data_version;
        List<Category> category;
        List<Sentence> lesson;
        List<Word> list100;
        Map<String, Map<String, String>> dictionary;
    }

    static class Category {
        int id;
        String name;
    }

    static class Sentence {
        String id;
        int id_category;
        int lesson;
        String text;
    }

    static class Word {
        int id;
        String word;
        String id_quizlet;
    }

    private final Data data;
    private final byte[] tone;
    // Path -> body of every file served: sentence audio, practice archive, category images
    private final Map<String, byte[]> files = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private ContentServer() throws IOException {
        data = readData();
        tone = tone();
        for (Sentence sentence : data.lesson) {
            files.put("/audio/" + sentence.id + ".mp3", tone);
        }
        files.put("/resources/100word/" + data.name_file_practice + ".zip", practiceZip());
        for (Category category : data.category) {
            files.put("/image/" + category.id + ".png", png(category.id));
        }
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
            if (running == this) {
                running = null;
            }
        }
    }

    private static Data readData() throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(DATA_FILE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/api")) {
                api(exchange, query);
            } else if (path.equals("/translate")) {
                translate(exchange, query);
            } else if (files.containsKey(path)) {
                String type;
                if (path.endsWith(".zip")) {
                    type = "application/zip";
                } else if (path.endsWith(".png")) {
                    type = "image/png";
                } else {
                    type = "audio/wav";
                }
                send(exchange, 200, type, files.get(path));
            } else {
                json(exchange, 404, error("not found"));
            }
        } finally {
            exchange.close();
        }
    }

    // task/language/hash [+ category/lesson], hash built as LoadDataOnline builds it
    private void api(HttpExchange exchange, Map<String, String> query) throws IOException {
        String task = query.get("task");
        String language = query.get("language");
        String category = query.get("category");
        String lesson = query.get("lesson");
        String plain = null;
        if ("version".equals(task)) {
            plain = task + SALT;
        } else if ("get_category".equals(task)) {
            if (language != null && category != null && lesson != null) {
                plain = task + language + category + lesson + SALT;
            }
        } else if (task != null && language != null) {
            plain = task + language + SALT;
        }
        if (plain == null || !md5(plain).equals(query.get("hash"))) {
            json(exchange, 403, error("bad hash"));
            return;
        }
        boolean ours = data.language.equals(language);
        Map<String, Object> out = new LinkedHashMap<>();
        if (task.equals("info")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Category item : ours ? data.category : Collections.<Category>emptyList()) {
                Set<Integer> lessons = new HashSet<>();
                for (Sentence sentence : data.lesson) {
                    if (sentence.id_category == item.id) {
                        lessons.add(sentence.lesson);
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", item.id);
                row.put("name", item.name);
                row.put("image", HOST + "/image/" + item.id + ".png");
                row.put("num", lessons.size());
                list.add(row);
            }
            out.put("category", list);
        } else if (task.equals("get_category")) {
            List<Sentence> list = new ArrayList<>();
            for (Sentence sentence : ours ? data.lesson : Collections.<Sentence>emptyList()) {
                if ((sentence.id_category + "").equals(category) && (sentence.lesson + "").equals(lesson)) {
                    list.add(sentence);
                }
            }
            out.put("lesson", list);
        } else if (task.equals("get_100_word")) {
            out.put("data_version", data.data_version);
            out.put("list100", ours ? data.list100 : Collections.emptyList());
        } else if (task.equals("version")) {
            out.put("data_version", data.data_version);
        } else {
            json(exchange, 400, error("unknown task"));
            return;
        }
        json(exchange, 200, Collections.singletonMap("data", out));
    }

    // Word by word from the pair's dictionary; unknown words stay as they are
    private void translate(HttpExchange exchange, Map<String, String> query) throws IOException {
        String key = query.get("key");
        String pair = query.get("lang");
        String text = query.get("text");
        Map<String, String> dictionary = pair == null ? null : data.dictionary.get(pair);
        Map<String, Object> out = new LinkedHashMap<>();
        if (key == null || key.isEmpty()) {
            out.put("code", 401);
            out.put("message", "invalid key");
            json(exchange, 403, out);
            return;
        }
        if (dictionary == null) {
            out.put("code", 501);
            out.put("message", "unsupported pair");
            json(exchange, 400, out);
            return;
        }
        out.put("code", 200);
        // A real translation service translates the text as a whole. Here each space-separated
        // token is looked up in the pair's dictionary on its own, so word order, grammar and
        // phrases of more than one word come back untranslated.
        String[] tokens = (text == null ? "" : text).split(" ", -1);
        for (int i = 0; i < tokens.length; i++) {
            Matcher matcher = WORD.matcher(tokens[i]);
            matcher.matches();
            String word = matcher.group(2);
            String translation = dictionary.get(word.toLowerCase(Locale.ROOT));
            if (translation == null) {
                translation = word;
            } else if (Character.isUpperCase(word.charAt(0))) {
                translation = translation.substring(0, 1).toUpperCase(Locale.ROOT) + translation.substring(1);
            }
            tokens[i] = matcher.group(1) + translation + matcher.group(3);
        }
        out.put("lang", pair);
        out.put("text", Collections.singletonList(String.join(" ", tokens)));
        json(exchange, 200, out);
    }

    private static Map<String, String> error(String message) {
        return Collections.singletonMap("error", message);
    }

    private static void json(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // Always with Content-Length: the app's downloads divide by it
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String part : raw.split("&")) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                String name = URLDecoder.decode(part.substring(0, equals), "UTF-8");
                query.put(name, URLDecoder.decode(part.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // 0.2 s of a 500 Hz tone, 8 kHz 8-bit mono WAV
    private static byte[] tone() {
        int rate = 8000;
        int samples = rate / 5;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        buffer.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            buffer.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 500 * i / rate)));
        }
        return buffer.array();
    }

    // <id_quizlet>.mp3 for every practice word
    private byte[] practiceZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Word word : data.list100) {
                zip.putNextEntry(new ZipEntry(word.id_quizlet + ".mp3"));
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
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
