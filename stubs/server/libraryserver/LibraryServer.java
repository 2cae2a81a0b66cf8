/*
 * Stand-in for the library's server at LibtechGlobal.GLOBAL_LIBRARY_URL, which cannot be had here.
 * It serves on 127.0.0.1, reads its state from a data file (stubs/library-data.json) as it starts,
 * changes that state as the app's calls ask (nothing is written back) and answers each call the app
 * makes with the fields its callers read. Run alone:
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=libraryserver.LibraryServer
 */
package libraryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryServer {
    static final String START = "AiZdoAGnNMyVmibRH", STOP = "HvEDbxxKwrtyHTJLbxzu";

    public final JSONObject state;
    private final HttpServer http;

    public LibraryServer(int port, String dataFile) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        for (JSONObject user : each(state.getJSONArray("users"))) {
            JSONObject seat = user.optJSONObject("seat");
            if (seat != null) {
                long start = System.currentTimeMillis() - seat.getLong("startedMinutesAgo") * 60000L;
                seat.put("start", time(start)).put("stop", time(start + seat.getLong("minutes") * 60000L));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        LibraryServer server = new LibraryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/library-data.json");
        System.out.println("library server stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The user with this ID, or null. */
    public JSONObject user(String id) {
        try {
            for (JSONObject user : each(state.getJSONArray("users"))) {
                if (user.getString("id").equals(id)) return user;
            }
            return null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.endsWith(".png")) {
                body = image(path);
                type = "image/png";
            } else if (exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = String.valueOf(answer(path, form)).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                Object answer = answer(path, params(exchange.getRequestURI().getRawQuery()));
                if (answer == null) {
                    code = 404;
                    answer = new JSONObject().put("error", "not found");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Object answer(String path, Map<String, String> p) throws JSONException {
        switch (path.toLowerCase()) {
            case "/account/mobileapilogon/": return logon(p);
            case "/clicker/getclickerclientlibraryinformation": return libraryInformation();
            case "/clicker/getmyinformation": return myInformation(login(p, "userid", "userpass"));
            case "/clicker/releasereadingseat": return releaseSeat(login(p, "userid", "userpass"), p.get("SeatId"));
            case "/clicker/extendreadingseat": return extendSeat(login(p, "strUserId", "strUserPass"), p.get("strId"), p.get("Beacon"));
            case "/clicker/grouproomusercancelfrommobile": return cancelStudyRoom(login(p, "UserId", "UserPass"), p.get("TransactionId"));
            case "/clicker/setstudyroombooktimeextendfrommobile": return extendStudyRoom(login(p, "UserId", "UserPass"), p.get("TransactionId"));
            case "/clicker/getclickerreadingrooms": return readingRooms(p.get("groupcode"));
            case "/pushservice/getmypushmessage": return pushMessages(user(plain(p.get("Userid"))));
            case "/pushservice": return pushToken(user(p.get("userid")), p.get("pushid"));
            case "/account/requestclickersmartcardinformation": return idCard(login(p, "l_user_id", "l_user_pass"), plain(p.get("l_user_phone_uid")));
            case "/account/requestclickerappsignin": return appSignin(login(p, "l_user_id", "l_user_pass"), plain(p.get("l_user_phone_uid")));
            case "/account/requestclickerappsignout": return appSignout(login(p, "l_user_id", "l_user_pass"), plain(p.get("l_user_phone_uid")));
            case "/beacon/doclickerwifiaction": return groupWifiAction(login(p, "UserId", "UserPass"), p.get("GroupCode"));
            case "/clicker/wifiaction": return wifiConfirm(login(p, "UserId", "UserPass"), p.get("Wifi"));
            case "/clicker/getclickertoken": return token(user(plain(p.get("UserId"))));
            case "/beacon/doclickerbeaconaction": return beaconAction(login(p, "UserId", "UserPass"), p.get("Uid"), p.get("Major"), p.get("Minor"));
            default: return null;
        }
    }

    private JSONObject logon(Map<String, String> p) throws JSONException {
        JSONObject user = login(p, "userid", "userpass");
        if (user == null) {
            return new JSONObject().put("libtechAccountLogon", "fail").put("libtechAccountPhoneNumber", "-");
        }
        return new JSONObject().put("libtechAccountLogon", "ok")
                .put("libtechAccountPhoneNumber", user.getString("phone"))
                .put("libtechAccountName", user.getString("name"))
                .put("libtechAccountDepart", user.getString("depart"))
                .put("libtechAccountDepartName", user.getString("departName"))
                .put("libtechAccountSystemlevel", user.getString("systemLevel"))
                .put("libtechAccountStatuscode", user.getString("statusCode"))
                .put("libtechAccountUserlevel", user.getString("userLevel"))
                .put("libtechAccountEmail", user.getString("email"))
                .put("libtechAccountUserid", user.getString("id"))
                .put("libtechUserInfoAgree", "Y");
    }

    private JSONObject libraryInformation() throws JSONException {
        JSONObject info = new JSONObject(state.getJSONObject("library").toString());
        return info.put("l_communication_status", "0").put("NoticeBoardDatas", state.getJSONArray("notices"));
    }

    private JSONObject myInformation(JSONObject user) throws JSONException {
        if (user == null) return failure("이용자가 확인되지 않습니다.");
        JSONObject info = new JSONObject(state.getJSONObject("seatFlags").toString()).put("l_communication_status", "0")
                .put("g_clicker_user_l_favorite_seat_id", user.getString("favoriteSeat"))
                .put("g_clicker_user_l_before_seat_id", user.getString("beforeSeat"));
        JSONObject seat = user.optJSONObject("seat");
        if (seat != null) {
            JSONObject room = roomOfSeat(seat.getString("seatId"));
            info.put("l_clicker_user_status_open", "1").put("l_clicker_user_status", "좌석 이용중")
                    .put("l_clicker_user_status_need_gateconfirm", seat.getBoolean("needGateConfirm") ? "1" : "0")
                    .put("l_clicker_user_status_seat_room_name", room.getString("name"))
                    .put("l_clicker_user_status_seat_id", seat.getString("seatId"))
                    .put("l_clicker_user_status_seat_number", seatOf(room, seat.getString("seatId")).getString("number"))
                    .put("l_clicker_user_status_seat_time_start", seat.getString("start"))
                    .put("l_clicker_user_status_seat_time_stop", seat.getString("stop"));
        } else {
            info.put("l_clicker_user_status_open", "0").put("l_clicker_user_status", "배정된 좌석이 없습니다.");
        }
        // 현재 이용중인 좌석 배정 수 (앱은 0이고 스터디룸도 없으면 좌석 패널 대신 즐겨찾기/이전 좌석을 보여준다)
        info.put("g_clicker_user_clicker_count", seat == null ? "0" : "1");
        JSONObject study = user.optJSONObject("study");
        if (study != null) {
            info.put("l_clicker_user_status_study_id", study.getString("id"))
                    .put("l_clicker_user_status_study_self_id", study.getString("selfId"))
                    .put("l_clicker_user_status_study_room_name", study.getString("roomName"))
                    .put("l_clicker_user_status_study_time_start", study.getString("start"))
                    .put("l_clicker_user_status_study_time_stop", study.getString("stop"))
                    .put("l_clicker_user_status_study_booker", study.getString("booker"))
                    .put("l_clicker_user_status_study_user_count", study.getString("count"));
        }
        return info;
    }

    private JSONObject releaseSeat(JSONObject user, String seatId) throws JSONException {
        JSONObject seat = user == null ? null : user.optJSONObject("seat");
        if (seat == null || !seat.getString("seatId").equals(seatId)) return failure("반납할 좌석이 없습니다.");
        user.remove("seat");
        user.put("beforeSeat", seatId);
        return new JSONObject().put("l_communication_status", "0").put("l_communication_message", "배정 취소되었습니다.");
    }

    private JSONObject extendSeat(JSONObject user, String seatId, String beacon) throws JSONException {
        JSONObject seat = user == null ? null : user.optJSONObject("seat");
        if (seat == null || !seat.getString("seatId").equals(seatId)) return failure("연장할 좌석이 없습니다.");
        JSONObject rules = state.getJSONObject("rules");
        if (seat.getInt("extensions") >= rules.getInt("extendLimit")) {
            return failure("연장 가능 횟수(" + rules.getInt("extendLimit") + "회)를 모두 사용하였습니다.");
        }
        JSONObject room = roomOfSeat(seatId);
        JSONObject found = beacon(beacon == null ? new String[0] : beacon.split(":"));
        if (room.getBoolean("beacon") && (found == null || !found.getString("group").equals(room.getString("groupCode")))) {
            return failure("열람실 비콘이 확인되지 않아 연장할 수 없습니다.");
        }
        Calendar stop = calendar(seat.getString("stop"));
        stop.add(Calendar.MINUTE, rules.getInt("extendMinutes"));
        seat.put("stop", time(stop.getTimeInMillis())).put("extensions", seat.getInt("extensions") + 1);
        return new JSONObject().put("l_communication_status", "0").put("l_communication_message", "연장되었습니다.");
    }

    private JSONObject cancelStudyRoom(JSONObject user, String id) throws JSONException {
        JSONObject study = user == null ? null : user.optJSONObject("study");
        if (study == null || !study.getString("id").equals(id)) {
            return new JSONObject().put("l_status", "1").put("l_msg", "취소할 스터디룸 예약이 없습니다.");
        }
        user.remove("study");
        return new JSONObject().put("l_status", "0").put("l_msg", "");
    }

    private JSONObject extendStudyRoom(JSONObject user, String id) throws JSONException {
        JSONObject study = user == null ? null : user.optJSONObject("study");
        if (study == null || !study.getString("id").equals(id)) return failure("연장할 스터디룸 예약이 없습니다.");
        if (study.getBoolean("extended")) return failure("스터디룸은 한 번만 연장할 수 있습니다.");
        int stop = Integer.parseInt(study.getString("stop")) + 100;
        study.put("stop", String.format("%04d", stop)).put("extended", true);
        return new JSONObject().put("l_communication_status", "0").put("l_communication_message", "");
    }

    private JSONObject readingRooms(String groupCode) throws JSONException {
        JSONArray list = new JSONArray();
        int order = 0;
        for (JSONObject room : each(state.getJSONArray("rooms"))) {
            if (groupCode != null && !groupCode.equals(room.getString("groupCode"))) continue;
            JSONArray seats = room.getJSONArray("seats");
            int occupied = 0;
            for (JSONObject seat : each(seats)) {
                if (seat.optBoolean("occupied") || holder(seat.getString("id")) != null) occupied++;
            }
            int count = seats.length(), percentage = count == 0 ? 0 : occupied * 100 / count;
            list.put(new JSONObject().put("l_id", room.getString("id")).put("l_room_name", room.getString("name"))
                    .put("l_order", String.valueOf(++order)).put("l_count", String.valueOf(count))
                    .put("l_occupied", String.valueOf(occupied)).put("l_absent", String.valueOf(count - occupied))
                    .put("l_open_mode", room.getString("openMode")).put("l_percentage", percentage + "%")
                    .put("l_percentage_integer", String.valueOf(percentage)).put("l_class", "")
                    .put("l_location_note", room.getString("location")).put("l_tooltip", "")
                    .put("l_group_code", room.getString("groupCode")).put("l_ip_group_permit", room.getString("ipList"))
                    .put("l_flag_beacon_validation", String.valueOf(room.getBoolean("beacon"))));
        }
        return new JSONObject().put("_Model_lg_clicker_reading_room_brief_list", list);
    }

    private JSONObject pushMessages(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject message : each(state.getJSONArray("pushMessages"))) {
            if (user != null && message.getString("user").equals(user.getString("id"))) {
                list.put(new JSONObject().put("PushStringId", message.getString("id"))
                        .put("PushStringTitle", message.getString("title")).put("PushStringMessage", message.getString("message")));
            }
        }
        return new JSONObject().put("_MyPushData", list);
    }

    private String pushToken(JSONObject user, String token) throws JSONException {
        if (user == null) return "fail";
        user.put("pushToken", token);
        return "success";
    }

    private JSONObject idCard(JSONObject user, String phoneUid) throws JSONException {
        if (user == null) return new JSONObject().put("libtechAccountSuccess", "0");
        return new JSONObject().put("libtechAccountSuccess", "1")
                .put("libtechAccountPhoneUid", user.getString("phone"))
                .put("libtechAccountPhoneValid", user.getString("phone").equals(phoneUid) ? "1" : "0")
                .put("libtechAccountName", user.getString("name"))
                .put("libtechAccountUserid", user.getString("id"))
                .put("libtechAccountDepart", user.getString("departName"))
                .put("libtechAccountUserlevelname", user.getString("userLevelName"))
                .put("libtechAccountStatusName", user.getString("statusName"))
                .put("libtechAccountUseridQr", user.getString("qr"))
                .put("libtechAccountProfileimage", url() + "/users/tjul/images/profile/" + user.getString("id") + ".png");
    }

    private JSONObject appSignin(JSONObject user, String phoneUid) throws JSONException {
        if (user == null || phoneUid.equals("")) return new JSONObject().put("libtechAccountSuccess", "0");
        user.put("phone", phoneUid);
        return new JSONObject().put("libtechAccountSuccess", "1");
    }

    private JSONObject appSignout(JSONObject user, String phoneUid) throws JSONException {
        if (user == null || !user.getString("phone").equals(phoneUid)) return new JSONObject().put("libtechAccountSuccess", "0");
        user.put("phone", "");
        return new JSONObject().put("libtechAccountSuccess", "1");
    }

    private JSONObject groupWifiAction(JSONObject user, String groupCode) throws JSONException {
        String message = confirmArrival(user, groupCode) ? "도서관 Wifi로 도착 인증되었습니다." : "도착 인증할 좌석이 없습니다.";
        return new JSONObject().put("l_communication_task", "wificonfirm").put("l_communication_message", message);
    }

    private JSONObject wifiConfirm(JSONObject user, String ssid) throws JSONException {
        if (user == null) return failure("이용자가 확인되지 않습니다.");
        if (!state.getJSONArray("wifiSsids").toString().contains("\"" + ssid + "\"")) {
            return failure("도서관 Wifi(" + state.getJSONArray("wifiSsids").join(", ").replace("\"", "") + ")에 접속한 뒤 인증하시기 바랍니다.");
        }
        if (!confirmArrival(user, null)) return failure("도착 인증이 필요한 좌석이 없습니다.");
        return new JSONObject().put("l_communication_status", "0").put("l_communication_message", "");
    }

    private JSONObject token(JSONObject user) throws JSONException {
        if (user == null) return failure("이용자가 확인되지 않습니다.");
        user.put("token", UUID.randomUUID().toString());
        return new JSONObject().put("l_token", user.getString("token"));
    }

    private JSONObject beaconAction(JSONObject user, String uuid, String major, String minor) throws JSONException {
        JSONObject beacon = beacon(new String[] { uuid, major, minor });
        if (user == null) return failure("이용자가 확인되지 않습니다.");
        if (beacon == null) return failure("등록되지 않은 비콘입니다.");
        String message = beacon.getString("name") + " 비콘이 확인되었습니다.";
        if (confirmArrival(user, beacon.getString("group"))) message += " 좌석 도착 인증되었습니다.";
        return new JSONObject().put("l_communication_status", "0").put("l_communication_message", message)
                .put("l_group_code", beacon.getString("group"));
    }

    /** 좌석의 도착 인증 (groupCode가 null이 아니면 그 그룹의 열람실 좌석만) */
    private boolean confirmArrival(JSONObject user, String groupCode) throws JSONException {
        JSONObject seat = user == null ? null : user.optJSONObject("seat");
        if (seat == null || !seat.getBoolean("needGateConfirm")) return false;
        if (groupCode != null && !roomOfSeat(seat.getString("seatId")).getString("groupCode").equals(groupCode)) return false;
        seat.put("needGateConfirm", false);
        return true;
    }

    private JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("l_communication_status", "1").put("l_communication_message", message);
    }

    private JSONObject login(Map<String, String> p, String idKey, String passKey) throws JSONException {
        JSONObject user = user(plain(p.get(idKey)));
        String password = plain(p.get(passKey));
        return user != null && password != null && user.getString("password").equals(password.replace("＆", "&")) ? user : null;
    }

    private JSONObject beacon(String[] value) throws JSONException {
        for (JSONObject beacon : each(state.getJSONArray("beacons"))) {
            if (value.length == 3 && beacon.getString("uuid").equalsIgnoreCase(value[0])
                    && beacon.getString("major").equals(value[1]) && beacon.getString("minor").equals(value[2])) {
                return beacon;
            }
        }
        return null;
    }

    private JSONObject roomOfSeat(String seatId) throws JSONException {
        for (JSONObject room : each(state.getJSONArray("rooms"))) {
            if (seatOf(room, seatId) != null) return room;
        }
        return null;
    }

    private static JSONObject seatOf(JSONObject room, String seatId) throws JSONException {
        for (JSONObject seat : each(room.getJSONArray("seats"))) {
            if (seat.getString("id").equals(seatId)) return seat;
        }
        return null;
    }

    private JSONObject holder(String seatId) throws JSONException {
        for (JSONObject user : each(state.getJSONArray("users"))) {
            JSONObject seat = user.optJSONObject("seat");
            if (seat != null && seat.getString("seatId").equals(seatId)) return user;
        }
        return null;
    }

    /** LCCommon.GetSpongeEncryptString의 역: 앞뒤 표지를 떼고, 글자마다 뒤에 붙은 3자(짝수 번째)/2자(홀수 번째)를 건너뛰어 뒤집는다. */
    static String plain(String value) {
        if (value == null || !value.startsWith(START) || !value.endsWith(STOP)) return value;
        String body = value.substring(START.length(), value.length() - STOP.length());
        StringBuilder out = new StringBuilder();
        for (int i = 0, p = 0; p < body.length(); i++) {
            out.append(body.charAt(p));
            p += i % 2 == 0 ? 4 : 3;
        }
        return out.reverse().toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Iterable<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    private static Calendar calendar(String time) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        return cal;
    }

    /** 로고와 사진 자리에 보이는 단색 PNG (경로마다 다른 색) */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = 0x404040 | (path.hashCode() & 0x7F7F7F);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
