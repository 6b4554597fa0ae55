/**
 * NewsServer: a small working stand-in for the Talvitra news host that nwGateway talks to.
 * <p>It listens on 127.0.0.1 port 10503, a thread a connection, and answers nwGateway's
 * requests from the tab-separated files of its data folder (users, topics, sources,
 * stories, companies). Start it with {@code java stubs/NewsServer.java [data folder]}.
 * <p>Each line on standard input is a command: {@code story <a line in stories.tsv's format>}
 * publishes a story and sends it to the alerts it matches; {@code host <level> <text>} sends a
 * host message to every logged-on connection.
 * <p>FID_BAD_LOGIN codes: 1 unknown user, 2 wrong password. Other return codes: 1 wrong
 * current password, unknown story or user state name, or a user state end count that is not
 * the number of saves; NW_RC_SYNTAX_ERROR -105, NW_RC_TOPIC_UNKNOWN -108, NW_RC_PSWD_SIZE 3.
 */

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsServer {

    static final int NW_RC_SYNTAX_ERROR = -105;
    static final int NW_RC_TOPIC_UNKNOWN = -108;
    static final int NW_RC_PSWD_SIZE = 3;
    static final int MINIMUM_PASSWORD = 6;

    static final Map<String, String[]> users = new HashMap<>();   // name -> password, expiry
    static final List<String[]> topics = new ArrayList<>();       // name, owner, public, description, expression
    static final List<String[]> sources = new ArrayList<>();      // type, id, description, entitled
    static final List<Story> stories = new ArrayList<>();
    static final List<String[]> companies = new ArrayList<>();    // ticker, exchange, name, last, change
    static final Map<String, String> userStates = new HashMap<>(); // user + "\t" + name -> buffer
    static final List<Connection> connections = new CopyOnWriteArrayList<>();

    static class Story {
        String id, vendorId, vendorName, ticker, exchange, indices, headline, text;
        int time, rank, rating;

        Story(String[] f, int number) {
            time = (int) LocalDateTime.parse(f[0]).toEpochSecond(ZoneOffset.UTC);
            vendorId = f[1];
            vendorName = f[2];
            ticker = f[3];
            exchange = f[4];
            indices = f[5];
            rank = Integer.parseInt(f[6]);
            rating = Integer.parseInt(f[7]);
            headline = f[8];
            text = f[9].replace("\\n", "\n");
            id = String.format("%08X%05d", time, number);
        }

        boolean html() {
            return text.startsWith("<HTML>");
        }

        // each word of the expression occurs, case-insensitive, in its headline, text, ticker or indices
        boolean matches(String expr) {
            return containsAll(headline + " " + text + " " + ticker + " " + indices, expr);
        }

        // rank filter 1 to 3: that rank or more important; 0 or 4: all
        boolean ranked(int filter) {
            return filter <= 0 || filter >= 4 || (rank > 0 && rank <= filter);
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        for (String[] u : rows(data.resolve("users.tsv"))) {
            users.put(u[0], new String[] { u[1], u[2] });
        }
        topics.addAll(rows(data.resolve("topics.tsv")));
        sources.addAll(rows(data.resolve("sources.tsv")));
        companies.addAll(rows(data.resolve("companies.tsv")));
        for (String[] f : rows(data.resolve("stories.tsv"))) {
            stories.add(new Story(f, stories.size() + 1));
        }
        ServerSocket server = new ServerSocket(10503, 50, InetAddress.getByName("127.0.0.1"));
        System.err.println("NewsServer listening on 127.0.0.1:10503");
        Thread console = new Thread(NewsServer::console, "console");
        console.start();
        while (true) {
            Connection c = new Connection(server.accept());
            connections.add(c);
            new Thread(c, "connection").start();
        }
    }

    static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    static boolean containsAll(String text, String expr) {
        text = text.toLowerCase();
        for (String word : expr.toLowerCase().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static void console() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("story ")) {
                    Story s;
                    synchronized (stories) {
                        s = new Story(line.substring(6).split("\t", -1), stories.size() + 1);
                        stories.add(s);
                    }
                    System.err.println("published story " + s.id);
                    for (Connection c : connections) {
                        c.alert(s);
                    }
                } else if (line.startsWith("host ")) {
                    String[] f = line.split(" ", 3);
                    for (Connection c : connections) {
                        if (c.user != null) {
                            c.send(new Msg().num(54, 0, 4).text(127, f[2]).num(128, Integer.parseInt(f[1]), 4)
                                    .num(129, 0, 4).bytes(113));
                        }
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("console: " + e.getMessage());
        }
    }

    /** A host message being built: its fids, each type, 2 bytes, length and data, big-endian. */
    static class Msg {
        ByteArrayOutputStream fids = new ByteArrayOutputStream();
        int count;

        Msg fid(int type, byte[] data) {
            fids.write(type >> 8);
            fids.write(type);
            fids.write(0);
            fids.write(0);
            fids.write(data.length >> 8);
            fids.write(data.length);
            fids.write(data, 0, data.length);
            count++;
            return this;
        }

        Msg num(int type, int value, int size) {
            byte[] b = new byte[size];
            for (int i = size - 1; i >= 0; i--, value >>= 8) {
                b[i] = (byte) value;
            }
            return fid(type, b);
        }

        Msg text(int type, String s) {
            return fid(type, s.getBytes(StandardCharsets.ISO_8859_1));
        }

        Msg blackbox(String storyId) {
            byte[] b = new byte[32];
            System.arraycopy(storyId.getBytes(StandardCharsets.ISO_8859_1), 0, b, 15, storyId.length());
            return fid(57, b);
        }

        byte[] bytes(int msgType) {
            int len = 6 + fids.size();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0xAA);
            out.write(len >> 8);
            out.write(len);
            out.write(count >> 8);
            out.write(count);
            out.write(0);
            out.write(0);
            out.write(msgType);
            out.write(0);
            out.write(fids.toByteArray(), 0, fids.size());
            return out.toByteArray();
        }
    }

    /** A request from nwGateway: its type and fids, in order; numbers are little-endian. */
    static class Request {
        int type;
        List<Integer> types = new ArrayList<>();
        List<byte[]> datas = new ArrayList<>();

        Request(byte[] m) {
            type = m[7] & 0xff;
            for (int i = 9; i + 6 <= m.length; ) {
                int len = (m[i + 4] & 0xff) | (m[i + 5] & 0xff) << 8;
                types.add((m[i] & 0xff) | (m[i + 1] & 0xff) << 8);
                datas.add(Arrays.copyOfRange(m, i + 6, Math.min(m.length, i + 6 + len)));
                i += 6 + len;
            }
        }

        byte[] data(int fidType) {
            int i = types.indexOf(fidType);
            return i < 0 ? null : datas.get(i);
        }

        String text(int fidType) {
            byte[] d = data(fidType);
            return d == null ? "" : new String(d, StandardCharsets.ISO_8859_1);
        }

        int num(int fidType) {
            byte[] d = data(fidType);
            int n = 0;
            for (int i = d == null ? -1 : d.length - 1; i >= 0; i--) {
                n = n << 8 | (d[i] & 0xff);
            }
            return n;
        }

        String storyId() {
            byte[] b = data(57);
            return new String(b, 15, b[28] == 0 ? 13 : 14, StandardCharsets.ISO_8859_1);
        }
    }

    static class Alert {
        int reqId, rank;
        String expr;
        boolean allKeys, tickers;
    }

    static class Connection implements Runnable {
        Socket socket;
        OutputStream out;
        volatile String user;
        Map<Integer, Alert> alerts = new HashMap<>();
        int saves;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        synchronized void send(byte[] msg) {
            try {
                out.write(msg);
                out.flush();
            } catch (IOException e) {
                System.err.println("send: " + e.getMessage());
            }
        }

        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (true) {
                    byte[] head = new byte[3];
                    in.readFully(head);
                    byte[] m = new byte[3 + ((head[1] & 0xff) << 8 | (head[2] & 0xff))];
                    System.arraycopy(head, 0, m, 0, 3);
                    in.readFully(m, 3, m.length - 3);
                    Request r = new Request(m);
                    System.err.println("request " + r.type + " fids " + r.types + (user == null ? "" : " from " + user));
                    handle(r);
                }
            } catch (IOException e) {
                connections.remove(this);
            }
        }

        void handle(Request r) {
            int reqId = r.num(54);
            switch (r.type) {
                case 72: login(r); break;
                case 83: topicList(r.num(71) == 1); break;
                case 85: entitlements(r.num(92)); break;
                case 84: topicItem(r.text(70), r.num(71) == 1); break;
                case 73: topicAdd(r); break;
                case 74: topicDelete(r.text(70)); break;
                case 65:
                    if (r.data(53) != null) {
                        send(new Msg().num(54, reqId, 4).fid(55, new byte[0]).bytes(65));
                    } else {
                        query(r, reqId);
                    }
                    break;
                case 67: alertAdd(r, reqId); break;
                case 68:
                    synchronized (this) {
                        alerts.remove(reqId);
                    }
                    send(new Msg().num(54, reqId, 4).num(29, 0, 4).bytes(71));
                    break;
                case 80: quote(r.text(2).substring(4).trim(), reqId); break;
                case 81: thirdParty(r.text(2).substring(5).trim(), reqId); break;
                case 66: story(r, reqId); break;
                case 101: password(r, reqId); break;
                case 108:
                    saves = 0;
                    send(new Msg().num(54, reqId, 4).text(66, user).num(29, 0, 4).bytes(109));
                    break;
                case 104: stateGet(r.text(122), reqId); break;
                case 106:
                    synchronized (userStates) {
                        userStates.put(user + "\t" + r.text(122), r.text(123));
                    }
                    saves++;
                    send(new Msg().num(54, reqId, 4).text(66, user).text(122, r.text(122)).num(29, 0, 4).bytes(107));
                    break;
                case 110:
                    send(new Msg().num(54, reqId, 4).text(66, user).num(29, r.num(26) == saves ? 0 : 1, 4).bytes(111));
                    break;
                default:
                    break;   // heartbeat 87: no answer
            }
        }

        void login(Request r) {
            String[] u = users.get(r.text(66));
            int code = u == null ? 1 : u[0].equals(r.text(110)) ? 0 : 2;
            if (code != 0) {
                send(new Msg().fid(80, new byte[] { (byte) code }).num(29, code, 4).bytes(79));
                return;
            }
            user = r.text(66);
            int days = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(u[1]));
            send(new Msg().text(113, r.text(113)).num(54, 0, 4).num(25, days, 4).num(29, 0, 4)
                    .fid(56, new byte[0]).bytes(99));
        }

        // public flag set: the public topics; else the user's own
        List<String[]> visibleTopics(boolean isPublic) {
            List<String[]> list = new ArrayList<>();
            synchronized (topics) {
                for (String[] t : topics) {
                    if (isPublic ? t[2].equals("1") : t[1].equals(user)) {
                        list.add(t);
                    }
                }
            }
            return list;
        }

        void topicList(boolean isPublic) {
            Msg m = new Msg().num(54, 0, 4);
            for (String[] t : visibleTopics(isPublic)) {
                m.text(70, t[0]);
                if (t[2].equals("1")) {
                    m.num(71, 1, 1);
                }
                m.text(82, t[1]).text(88, t[3]).fid(87, new byte[0]);
            }
            send(m.bytes(78));
        }

        // types 1 to 3: the entitled sources of that type; 5 to 7: those of type 1 to 3 not entitled
        void entitlements(int type) {
            StringBuilder b = new StringBuilder();
            for (String[] s : sources) {
                if (Integer.parseInt(s[0]) == type % 4 && s[3].equals(type < 4 ? "1" : "0")) {
                    b.append(s[1]).append('\t').append(s[2]).append('\n');
                }
            }
            send(new Msg().text(90, b.toString()).num(92, type, 2).num(29, 0, 4).bytes(85));
        }

        void topicItem(String name, boolean isPublic) {
            for (String[] t : visibleTopics(isPublic)) {
                if (t[0].equals(name)) {
                    Msg m = new Msg().num(54, 0, 4).num(29, 0, 4).text(70, name);
                    if (t[2].equals("1")) {
                        m.num(71, 1, 1);
                    }
                    send(m.text(82, t[1]).text(2, t[4]).fid(72, new byte[0]).bytes(78));
                    return;
                }
            }
            send(new Msg().num(54, 0, 4).num(29, NW_RC_TOPIC_UNKNOWN, 4).text(70, name).text(82, "")
                    .text(2, "").fid(72, new byte[0]).bytes(78));
        }

        void topicAdd(Request r) {
            int ret = r.text(2).trim().isEmpty() ? NW_RC_SYNTAX_ERROR : 0;
            if (ret == 0) {
                synchronized (topics) {
                    topics.add(new String[] { r.text(70), r.text(82), String.valueOf(r.num(71)), r.text(88), r.text(2) });
                }
            }
            send(new Msg().text(70, r.text(70)).num(54, 0, 4).num(29, ret, 4).bytes(76));
        }

        void topicDelete(String name) {
            boolean removed;
            synchronized (topics) {
                removed = topics.removeIf(t -> t[0].equals(name) && t[1].equals(user));
            }
            send(new Msg().text(70, name).num(54, 0, 4).num(29, removed ? 0 : NW_RC_TOPIC_UNKNOWN, 4).bytes(77));
        }

        // a headline's fids, from FID_DISPLAY_TIME to FID_END_OF_RECORD
        void headline(Msg m, Story s, boolean allKeys, boolean tickers) {
            m.num(24, s.time, 4).text(12, s.headline).blackbox(s.id).num(43, 100, 2).text(5, s.vendorId);
            if (allKeys) {
                m.text(89, s.indices);
            }
            if ((allKeys || tickers) && !s.ticker.isEmpty()) {
                m.text(16, s.ticker).text(9, s.exchange);
            }
            m.num(151, s.rank | s.rating << 4, 4).fid(56, new byte[0]);
        }

        void query(Request r, int reqId) {
            String expr = r.text(2).trim();
            if (expr.isEmpty()) {
                send(new Msg().num(54, reqId, 4).num(29, NW_RC_SYNTAX_ERROR, 4).bytes(65));
                return;
            }
            int from = r.num(51), to = r.num(24), max = r.num(26), rank = r.num(151);
            Story last = r.data(57) == null ? null : find(r.storyId());
            int before = last == null ? Integer.MAX_VALUE : last.time;
            List<Story> found = new ArrayList<>();
            synchronized (stories) {
                for (Story s : stories) {
                    if (s.matches(expr) && s.ranked(rank) && s.time < before
                            && (from == 0 || s.time >= from) && (to == 0 || s.time <= to)) {
                        found.add(s);
                    }
                }
            }
            found.sort((a, b) -> Integer.compare(b.time, a.time));
            byte[] keys = r.data(14);
            Msg m = new Msg().num(54, reqId, 4);
            for (Story s : found.subList(0, Math.min(max, found.size()))) {
                headline(m, s, keys != null && keys.length == 0, keys != null && keys.length > 0);
            }
            send(m.num(69, found.size(), 4).fid(61, new byte[0]).num(29, 0, 4).bytes(65));
        }

        void alertAdd(Request r, int reqId) {
            Alert a = new Alert();
            a.reqId = reqId;
            a.expr = r.text(2).trim();
            a.rank = r.num(151);
            for (int i = 0; i < r.types.size(); i++) {
                if (r.types.get(i) == 14) {
                    a.allKeys |= r.datas.get(i).length == 0;
                    a.tickers |= r.datas.get(i).length > 0;
                }
            }
            int ret = a.expr.isEmpty() ? NW_RC_SYNTAX_ERROR : 0;
            if (ret == 0) {
                synchronized (this) {
                    alerts.put(reqId, a);
                }
            }
            send(new Msg().num(54, reqId, 4).num(29, ret, 4).bytes(70));
        }

        // sends a story published on the console to each alert of this connection that it matches
        void alert(Story s) {
            List<Alert> list;
            synchronized (this) {
                list = new ArrayList<>(alerts.values());
            }
            for (Alert a : list) {
                if (s.matches(a.expr) && s.ranked(a.rank)) {
                    Msg m = new Msg().text(12, s.headline).num(24, s.time, 4).num(29, 0, 4).blackbox(s.id)
                            .text(5, s.vendorId).fid(63, new byte[0]).text(89, s.indices);
                    if ((a.allKeys || a.tickers) && !s.ticker.isEmpty()) {
                        m.text(16, s.ticker).text(9, s.exchange);
                    }
                    send(m.num(151, s.rank | s.rating << 4, 4).fid(56, new byte[0]).num(54, a.reqId, 4)
                            .num(43, 100, 2).bytes(69));
                }
            }
        }

        // a quote or third-party headline; fidsBeforeEnd go between FID_UPDATE_MESSAGE and FID_END_OF_RECORD
        Msg dataHeadline(String text, int reqId, String vendor, int... fidsBeforeEnd) {
            Msg m = new Msg().text(12, text).num(24, (int) Instant.now().getEpochSecond(), 4).num(29, 0, 4)
                    .blackbox(String.format("%08X%05d", Instant.now().getEpochSecond(), 0)).text(5, vendor)
                    .fid(63, new byte[0]);
            for (int f : fidsBeforeEnd) {
                m.fid(f, new byte[0]);
            }
            return m.fid(56, new byte[0]).num(54, reqId, 4).num(43, 100, 2).num(86, 0, 4).fid(75, new byte[0]);
        }

        void quote(String ticker, int reqId) {
            String text = "No quote for " + ticker;
            for (String[] c : companies) {
                if (c[0].equalsIgnoreCase(ticker)) {
                    text = c[0] + " " + c[3] + " " + c[4];
                }
            }
            send(dataHeadline(text, reqId, "QUOTE").bytes(80));
        }

        void thirdParty(String expr, int reqId) {
            int n = 0;
            for (String[] c : companies) {
                if (containsAll(c[0] + " " + c[1] + " " + c[2], expr)) {
                    send(dataHeadline(c[2] + ", " + c[1] + ": " + c[0], reqId, "3D", 89, n++ == 0 ? 59 : 60).bytes(81));
                }
            }
            if (n == 0) {
                send(dataHeadline("No company matches " + expr, reqId, "3D", 89, 59).bytes(81));
            }
        }

        static Story find(String id) {
            synchronized (stories) {
                for (Story s : stories) {
                    if (s.id.equals(id)) {
                        return s;
                    }
                }
            }
            return null;
        }

        // FID_HILITE_... count and each place a word of the expression occurs in text
        static void hilites(Msg m, int fid, String text, String expr) {
            TreeMap<Integer, Integer> places = new TreeMap<>();
            String lower = text.toLowerCase();
            for (String word : expr.toLowerCase().split("\\s+")) {
                for (int i = word.isEmpty() ? -1 : lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + 1)) {
                    places.put(i, word.length());
                }
            }
            m.num(fid, places.size(), 2);
            for (Map.Entry<Integer, Integer> p : places.entrySet()) {
                m.num(67, p.getKey(), 4).num(68, p.getValue(), 2);
            }
        }

        void story(Request r, int reqId) {
            Story s = find(r.storyId());
            if (s == null) {
                send(new Msg().num(54, reqId, 4).num(29, 1, 4).fid(56, new byte[0]).bytes(66));
                return;
            }
            String expr = r.text(104).trim();
            String text = s.html() ? s.text : "(" + s.vendorName + ") " + s.headline + "\n" + s.text;
            byte[] vendor = new byte[10 + s.vendorName.length() + 1];
            System.arraycopy(s.vendorName.getBytes(StandardCharsets.ISO_8859_1), 0, vendor, 10, s.vendorName.length());
            Msg m = new Msg().text(39, s.indices + "\0").text(27, s.headline + "\0").text(13, text + "\0")
                    .fid(4, vendor).num(47, s.time, 4).num(29, 0, 4).num(54, reqId, 4);
            hilites(m, 41, s.headline, expr);
            hilites(m, 42, text, expr);
            hilites(m, 49, s.indices, expr);
            m.blackbox(s.id).fid(56, new byte[0]);
            if (s.html()) {
                m.num(28, 0x08, 1);
            }
            send(m.bytes(66));
        }

        void password(Request r, int reqId) {
            String[] u = users.get(r.text(66));
            String newPassword = r.text(111);
            Msg m = new Msg().num(54, reqId, 4);
            synchronized (users) {
                if (u == null || !u[0].equals(r.text(110))) {
                    m.num(29, 1, 4);
                } else if (newPassword.length() < MINIMUM_PASSWORD) {
                    m.num(29, NW_RC_PSWD_SIZE, 4).num(52, MINIMUM_PASSWORD, 2);
                } else {
                    u[0] = newPassword;
                    m.num(29, 0, 4);
                }
            }
            send(m.bytes(101));
        }

        void stateGet(String name, int reqId) {
            String buffer;
            synchronized (userStates) {
                buffer = userStates.get(user + "\t" + name);
            }
            send(new Msg().num(54, reqId, 4).text(66, user).text(122, name).text(123, buffer == null ? "" : buffer)
                    .num(29, buffer == null ? 1 : 0, 4).bytes(105));
        }
    }
}
