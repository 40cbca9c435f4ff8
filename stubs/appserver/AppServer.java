package appserver;

/*
 * Stand-in for the app's HTTP server, which cannot be had: a small working server on 127.0.0.1
 * (com.sun.net.httpserver) for the tests and the start command. It answers every path the app calls,
 * as form POST or GET, with the JSON its response classes read ("code" 200 on success, otherwise a
 * code and the "msg" the app shows). Calendar and chart data are computed by Chart (lunar-java);
 * users, cases, groups, notes, reports, 合盘 records, orders and feedback are kept in memory; books,
 * famous charts, dictionary and policy pages, VIP goods and switches come from content.json (class path,
 * next to this class). Membership is not-VIP and orders unpaid unless a test calls setVip/setSvip/setPaid.
 */
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BiFunction;

import static appserver.Chart.*;

public final class AppServer {
  /** An answer with a non-200 code and the message the app shows. */
  static final class Bad extends RuntimeException {
    final int code;
    Bad(int code, String msg) { super(msg); this.code = code; }
  }

  /** Request parameters: query string and form body, UTF-8. */
  static final class P {
    final Map<String, String> v = new HashMap<>();
    String s(String k) { return v.getOrDefault(k, "").trim(); }
    String need(String k, String what) { if (s(k).isEmpty()) throw new Bad(201, "请输入" + what); return s(k); }
    int i(String k, int def) { try { return s(k).isEmpty() ? def : (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; } }
    long l(String k) { try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { return -1; } }
  }

  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private final Map<String, BiFunction<String, P, Object>> routes = new HashMap<>();
  private final J content = loadContent(), switches = new J();
  private final Map<String, J> users = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
  private final Map<Long, J> cases = new LinkedHashMap<>(), groups = new LinkedHashMap<>(), reports = new LinkedHashMap<>(), hePans = new LinkedHashMap<>(),
      contacts = new LinkedHashMap<>();
  private final Set<String> vip = new HashSet<>(), svip = new HashSet<>(), paid = new HashSet<>();
  private final Map<String, Integer> extraUses = new HashMap<>();
  private String latestName = "2.0.4", latestContent = "";
  private int latestCode = 204;
  private HttpServer http;
  private long seq = 1000;

  private AppServer() {
    reg(this::account, "api/", "doLoginOnNew doRegisterOnNew updatePswOnNew delAccount userIsVip");
    reg(this::config, "api/", "switch/getSwitchValueByParam appIsRenew getPolicyInfo getPrivateSdkInfo sysDictionary/apiGetDictCode "
        + "bsServerConfigApi/getAppServerConfig getAppVipBenefits");
    reg(this::pay, "", "api/queryVipPriceByKey api/vip/queryActivityConfig wxPayOnConfig/createOrderOnPackageName "
        + "wxPayOnConfig/queryOrderStatusOnPackageName wxPayOnConfig/viewNewOnLoading orderApi/getOrderStatus");
    reg(this::calendar, "api/baZi/", "getPerpetualCalendarByToday getPerpetualCalendarHourList getAuspiciousDay getAuspiciousDayList getEcliptic "
        + "getWuYunLiuQi getSolarTime getDateOnSiZhu");
    reg(this::paiPan, "api/baZi/", "getBaZiPaiPan getBaZiOpinion getPaiPanDaYun getUserPerpetualCalendar");
    reg(this::cases, "api/baZi/", "getUserCaseGroupAll getUserCaseGroup addUserCaseGroup delUserCaseGroup getUserCaseBaZiList updateUserCaseName "
        + "DelUserCase saveCaseRemark saveCaseNote saveCaseInformation updateCaseOnGroupId");
    reg(this::reports, "", "featureUse/getUserCountOnPaiPanReport api/baZi/savePaiPanReportOnDataType api/baZi/getPaiPanReportOnDataType "
        + "api/baZi/reUpdatePaiPanReportOnDataType api/baZi/getUserPaiPanReportList api/baZi/DelUserPaiPanReport api/baZi/updateUserPaiPanReportName");
    reg(this::hePan, "api/baZi/", "createHePanDataOnNew getUserHePan getUserHePanList delUserHePan");
    reg(this::books, "api/baZi/", "getBoosList getBoosCatalogue getBoosData getBaZiCelebrity getBaZiCelebrityOpinion");
    reg(this::feedback, "api/baZi/", "saveUserContact getUserContactOnPage");
  }

  private void reg(BiFunction<String, P, Object> h, String prefix, String names) { for (String n : w(names)) routes.put(prefix + n, h); }

  // ---- lifecycle and test switches

  /** Starts on 127.0.0.1 at a free port. */
  public static AppServer start() { return start(0); }

  public static AppServer start(int port) {
    AppServer a = new AppServer();
    try {
      a.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    a.http.createContext("/", a::serve);
    a.http.start();
    return a;
  }

  /** "http://127.0.0.1:PORT/", the app's base URL setting. */
  public String getBaseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }
  public void stop() { http.stop(0); }

  /** Test switches: only a test's own call makes the server answer VIP, SVIP or paid. Keys: user id, username (phone) or order number. */
  public synchronized void setVip(String userIdOrPhone, boolean on) { flag(vip, userIdOrPhone, on); }
  public synchronized void setSvip(String userIdOrPhone, boolean on) { flag(svip, userIdOrPhone, on); }
  public synchronized void setPaid(String userIdOrOrderNo, boolean on) { flag(paid, userIdOrOrderNo, on); }
  /** Report uses bought on top of a member's 5 free ones. */
  public synchronized void setReportUses(String userIdOrPhone, int n) { extraUses.put(userIdOrPhone, n); }
  /** Overrides one value of api/switch/getSwitchValueByParam, e.g. ("is_show_func", false). */
  public synchronized void setSwitch(String name, Object value) { switches.put(name, value); }
  /** The latest version the app may update to: 2.0.4 (code 204) unless a test sets a newer one. */
  public synchronized void setLatestVersion(String name, int code, String content) {
    latestName = name; latestCode = code; latestContent = content;
  }
  /** Registers a user (password as the app sends it, i.e. already encrypted); returns the user id. */
  public synchronized String addUser(String username, String password) { return register(username, "", password, "1").s("id"); }

  /** Copies of the records held: "users", "cases", "groups", "reports", "hePans", "contacts" or "orders". */
  public synchronized List<Map<String, Object>> stored(String table) {
    Map<?, J> t = Map.of("users", users, "orders", orders, "cases", cases, "groups", groups, "reports", reports, "hePans", hePans, "contacts", contacts).get(table);
    List<Map<String, Object>> r = new ArrayList<>();
    for (J x : t.values()) r.add(copy(x));
    return r;
  }

  private static void flag(Set<String> set, String k, boolean on) { if (on) set.add(k); else set.remove(k); }

  /** Start command: {@code java appserver.AppServer [port]} prints the base URL and serves until killed. */
  public static void main(String[] args) {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
  }

  // ---- HTTP plumbing

  private void serve(HttpExchange ex) throws IOException {
    Object r;
    String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
    try {
      P p = new P();
      parse(ex.getRequestURI().getRawQuery(), p.v);
      parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p.v);
      BiFunction<String, P, Object> h = routes.get(path);
      if (path.startsWith("page/")) r = page(path);
      else if (h == null) r = err(404, "接口不存在：" + path);
      else synchronized (this) { r = h.apply(path.substring(path.lastIndexOf('/') + 1), p); }
    } catch (Bad b) {
      r = err(b.code, b.getMessage());
    } catch (RuntimeException e) {
      r = err(500, "服务器错误：" + e);
    }
    boolean html = r instanceof String;
    byte[] out = (html ? (String) r : GSON.toJson(r)).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + ";charset=utf-8");
    ex.sendResponseHeaders(200, out.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(out); }
  }

  private static void parse(String s, Map<String, String> v) {
    if (s != null) for (String kv : s.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) v.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
    }
  }

  static J ok(Object... kv) { J r = m("code", 200, "msg", "成功"); r.putAll(m(kv)); return r; }
  static J err(int code, String msg) { return m("code", code, "msg", msg); }

  /** One page: the page number comes as "page" or (as the app sends it) "pageSize"; "limit" rows a page. */
  static J page(List<J> all, P p) {
    int page = Math.max(1, p.i("page", p.i("pageSize", 1))), limit = Math.max(1, p.i("limit", 15)), from = Math.min(all.size(), (page - 1) * limit);
    return ok("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))), "count", all.size(), "pageCount", (all.size() + limit - 1) / limit);
  }

  static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

  /** content.json as J objects, whole numbers as Long. */
  private static J loadContent() {
    InputStream in = AppServer.class.getResourceAsStream("content.json");
    try {
      String f = System.getProperty("appserver.content", "");
      if (in == null && !f.isEmpty()) in = Files.newInputStream(Paths.get(f));
      if (in == null) throw new FileNotFoundException("appserver/content.json is not on the class path");
      try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
        return (J) conv(new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(rd, Object.class));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static Object conv(Object o) {
    if (o instanceof List) { List<Object> r = new ArrayList<>(); for (Object x : (List<?>) o) r.add(conv(x)); return r; }
    if (!(o instanceof Map)) return o;
    J r = new J();
    for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) r.put((String) e.getKey(), conv(e.getValue()));
    return r;
  }

  /** page/dict/KEY and page/policy/KEY: the HTML pages the dictionary and policy answers point at. */
  private String page(String path) {
    String[] a = path.split("/");
    J pg = a.length == 3 && a[1].matches("dict|policy") ? at(at(content, a[1]), a[2]) : null;
    if (pg == null) throw new Bad(404, "页面不存在");
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pg.get("title") + "</title></head><body><h2>" + pg.get("title") + "</h2>" + pg.get("html") + "</body></html>";
  }

  // ---- users and membership

  private J register(String username, String nick, String pwd, String type) {
    if (byName(username) != null) throw new Bad(201, "该账号已注册，请直接登录");
    J u = m("id", "" + ++seq, "username", username, "nickName", nick.isEmpty() ? username : nick, "password", pwd, "loginType", type, "createTime", now());
    users.put(u.s("id"), u);
    return u;
  }

  private J byName(String username) { return users.values().stream().filter(u -> username.equals(u.get("username"))).findFirst().orElse(null); }
  private boolean has(Set<String> set, J u) { return set.contains(u.s("id")) || set.contains(u.s("username")); }

  /** User: id, username, nickName, password, loginType, isVip, isSvip, vipType ("0" = permanent), vipDay, vipTimes, orderNo. */
  private J userJson(J u) {
    J r = copy(u);
    boolean v = has(vip, u);
    r.putAll(m("isVip", v ? 1 : 0, "isSvip", has(svip, u) ? 1 : 0, "vipType", v ? "0" : "", "vipDay", v ? "-1" : "", "vipTimes", "0", "orderNo", "", "isDefaultAvatar", true));
    return r;
  }

  private J user(P p) {
    J u = users.get(p.s("userId"));
    if (u == null) throw new Bad(401, "请先登录");
    return u;
  }

  private String uid(P p) { return user(p).s("id"); }

  private Object account(String n, P p) {
    if (n.equals("userIsVip")) {
      J u = users.get(p.s("userId"));
      return u == null ? err(-1, "用户不存在") : ok("obj", userJson(u));
    }
    String name = p.need("username", "账号"), type = p.s("loginType").isEmpty() ? "1" : p.s("loginType");
    J u = byName(name);
    switch (n) {
      case "doRegisterOnNew":
        return ok("obj", userJson(register(name, p.s("nickName"), p.s("pwd").isEmpty() ? p.need("password", "密码") : p.s("pwd"), type)));
      case "doLoginOnNew": // a one-key or third-party login (loginType other than "1") registers on first use
        if (u == null && !type.equals("1")) u = register(name, "", p.s("pwd"), type);
        if (u == null) throw new Bad(202, "账号不存在，请先注册");
        if (!u.get("password").equals(p.need("pwd", "密码"))) throw new Bad(201, "账号或密码错误");
        return ok("obj", userJson(u));
      case "updatePswOnNew":
        if (u == null || !u.get("password").equals(p.s("oldPsw"))) throw new Bad(201, "原密码错误");
        u.put("password", p.need("newPsw", "新密码"));
        return ok("obj", userJson(u));
      default: // delAccount: the user and everything kept for them
        if (u == null || !u.get("password").equals(p.s("password"))) throw new Bad(201, "账号或密码错误");
        String id = u.s("id");
        users.remove(id);
        for (Map<Long, J> t : Arrays.asList(cases, groups, reports, hePans, contacts)) t.values().removeIf(x -> id.equals(x.get("userId")));
        return ok();
    }
  }

  private Object config(String n, P p) {
    switch (n) {
      case "getSwitchValueByParam": J s = copy(at(content, "switches")); s.putAll(switches); return ok("data", s);
      case "appIsRenew":
        if (p.i("versionCode", 0) >= latestCode) return m("code", 201, "msg", "已是最新版本", "obj", m("isRenew", 0, "apkUrl", "", "versionName", latestName, "renewContent", ""));
        return ok("obj", m("isRenew", 0, "apkUrl", "", "versionName", latestName, "renewContent", latestContent));
      case "getPolicyInfo": return ok("obj", m("pageUrl", "page/policy/privacy"));
      case "getPrivateSdkInfo": return ok("obj", m("pageUrl", "page/policy/sdk"));
      case "getAppServerConfig": return ok("data", at(content, "reportPrice"));
      case "getAppVipBenefits": return ok("object", at(content, "vipBenefits"));
    }
    String type = p.need("type", "字典类型"); // apiGetDictCode: dictCode is the full URL of the page
    if (at(at(content, "dict"), type) == null) throw new Bad(201, "未找到字典：" + type);
    return ok("object", m("type", type, "dictCode", getBaseUrl() + "page/dict/" + type));
  }

  private Object pay(String n, P p) {
    switch (n) {
      case "queryVipPriceByKey": return ok("obj", at(content, "vipGoods"), "isWechatAppPay", 1, "isAliAppPay", 1);
      case "queryActivityConfig": return ok("obj", m("isNeedSaveStartTime", false), "couponList", new ArrayList<>());
      case "queryOrderStatusOnPackageName": return ok("data", m("trade_state", isPaid(p.s("orderCode")) ? "SUCCESS" : "NOTPAY"));
      case "getOrderStatus": return ok("data", isPaid(p.s("orderNo")) ? 2 : 1); // 2 = paid
    }
    String no = p.need("code", "订单号"); // createOrderOnPackageName, viewNewOnLoading (the H5 page)
    orders.put(no, m("orderNo", no, "userId", p.s("userid"), "username", p.s("username"), "vipPriceId", p.s("vipPriceId"), "type", p.s("type"), "createTime", now()));
    if (n.equals("viewNewOnLoading"))
      return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>确认订单</h3><p>订单" + no + "已创建。本地服务不连接支付渠道，订单保持未支付。</p></body></html>";
    // The order answer leaves appId, partnerId and sign empty and reuses the order number as
    // prepayId and nonceStr, unlike the app's real server, whose order answer must carry the
    // signed fields that the WeChat Pay SDK needs before it will open a payment.
    return ok("data", m("appId", "", "partnerId", "", "prepayId", no, "nonceStr", no, "timeStamp", "" + System.currentTimeMillis() / 1000, "packageValue", "Sign=WXPay", "sign", ""));
  }

  private boolean isPaid(String orderNo) {
    J o = orders.get(orderNo);
    return paid.contains(orderNo) || o != null && (paid.contains(o.s("userId")) || paid.contains(o.s("username")));
  }

  // ---- calendar and chart

  private Object calendar(String n, P p) {
    if (n.equals("getSolarTime"))
      return ok("data", Chart.solarTime(Double.parseDouble(p.need("longitudeStr", "经度")), p.need("dateStr", "日期"), p.i("isDST", 0) == 1, p.s("zone")));
    if (n.equals("getDateOnSiZhu")) return ok("obj", datesOf(p.s("baZiYear"), p.s("baZiMonth"), p.s("baZiDay"), p.s("baZiHour")));
    int y = p.i("year", 0), mo = p.i("month", 0), d = p.i("day", 0);
    if (y < 1801 || y > 2199 || mo < 1 || mo > 12 || d < 1 || d > 31) throw new Bad(201, "日期有误");
    switch (n) {
      case "getPerpetualCalendarHourList": return ok("obj", hours(y, mo, d));
      case "getAuspiciousDayList": return ok("obj", luckyDays(y, mo, d, p.need("suitable", "事项")));
      case "getEcliptic": return ok("obj", almanac(y, mo, d));
      case "getWuYunLiuQi": return ok("obj", wuYun(y, mo, d));
      default: return ok("obj", day(y, mo, d)); // getPerpetualCalendarByToday, getAuspiciousDay
    }
  }

  private Object paiPan(String n, P p) {
    switch (n) {
      case "getBaZiPaiPan": { // with caseId: a saved case; with isSaveCase=1: saves a new case for userId
        J k = p.s("caseId").isEmpty() ? null : myCase(p);
        C c = k != null ? chartOf(k) : chart(p.s("solarTime").isEmpty() ? p.need("solarCalendar", "出生时间") : p.s("solarTime"), p.i("sex", 0), p.i("isSplitZiShi", 1) == 1);
        if (k == null && p.i("isSaveCase", 0) == 1) k = newCase(p, c);
        return ok("obj", basicOf(c, k, p.s("solarCalendar")));
      }
      case "getBaZiOpinion": // the app sends isSplitZiShi under a blank key
        return ok("obj", geJu(chart(p.need("solarTime", "出生时间"), p.i("sex", 0), p.i("isSplitZiShi", p.i("", 1)) == 1)));
      case "getPaiPanDaYun": {
        C c = chartOf(myCase(p));
        return ok("obj", m("naYinYear", naYin(c.gz[0]), "daYunYearMap", daYunMap(c)));
      }
      default: // getUserPerpetualCalendar
        return ok("obj", personal(chart(p.need("solarTime", "案例"), p.i("sex", 0), true), p.need("selectedTime", "日期")));
    }
  }

  static C chartOf(J k) { return chart(k.s("solarTime"), k.i("sex"), k.i("isSplitZiShi") == 1); }

  /** GeJuModel: solarTime, animal, geJuParaphrase, baZi, baZiOpinion. */
  static J geJu(C c) {
    J b = basic(c), r = new J();
    Chart.<J>at(b, "baZi").put("id", 0); // the pattern page (GeJuBaZiModel) reads the chart's id as a number; this one is not saved
    for (String f : w("solarTime animal geJuParaphrase baZi baZiOpinion")) r.put(f, b.get(f));
    return r;
  }

  /** CSBasicModel, with the saved case (baZiUserCase, isSaveCase 1) and its notes when there is one. */
  static J basicOf(C c, J k, String solarCalendar) {
    J b = basic(c), op = at(b, "baZiOpinion"), u = m("id", k == null ? 0 : k.get("id"), "year", c.s.getYear(), "month", c.s.getMonth(), "day", c.s.getDay(), "hour", c.s.getHour(), "caseSize", 0);
    b.putAll(m("solarCalendar", k != null ? k.get("solarCalendar") : solarCalendar, "isSaveCase", k != null ? 1 : 0, "baZiUserCase", u));
    if (k != null) {
      op.putAll(m("noteWangSuai", k.get("noteShuaiwang"), "noteGeJu", k.get("noteGeju"), "noteXi", k.get("noteXi"), "noteJi", k.get("noteJi")));
      for (String f : w("caseName caseRemark groupId career qualification wealth marriage otherInformation noteSummary")) u.put(f, k.get(f));
    }
    return b;
  }

  // ---- cases and groups (group 0 is the app's local 默认分组)

  private J newCase(P p, C c) {
    J bz = baZi(c, opinion(c)), k = m("id", ++seq, "userId", uid(p), "caseName", p.s("caseName").isEmpty() ? "未命名" : p.s("caseName"), "sex", c.sex,
        "groupId", Math.max(0, p.l("groupId")), "solarTime", c.solarTime, "isSplitZiShi", p.i("isSplitZiShi", 1), "isDst", p.i("isDST", 0), "animal", c.l.getYearShengXiaoExact());
    for (String f : w("address latitude longitude solarCalendar")) k.put(f, p.s(f));
    for (String f : w("year month day hour minute nongLiYear nongLiMonth nongLiDay nongLiHour tianGanYear diZhiYear tianGanMonth diZhiMonth tianGanDay diZhiDay tianGanHour diZhiHour"))
      k.put(f, bz.get(f));
    for (String f : w("caseRemark career qualification wealth marriage otherInformation noteShuaiwang noteGeju noteXi noteJi noteSummary")) k.put(f, "");
    k.put("createTime", now());
    cases.put((Long) k.get("id"), k);
    return k;
  }

  private J mine(Map<Long, J> t, String uid, long id, String what) {
    J r = t.get(id);
    if (r == null || !uid.equals(r.get("userId"))) throw new Bad(201, what + "不存在");
    return r;
  }

  private J myCase(P p) { return mine(cases, uid(p), p.l(p.s("caseId").isEmpty() ? "userCaseId" : "caseId"), "案例"); }

  /** The user's records, newest first. */
  private static List<J> list(Map<Long, J> t, String uid) {
    List<J> r = new ArrayList<>();
    for (J x : t.values()) if (uid.equals(x.get("userId"))) r.add(0, x);
    return r;
  }

  private Object cases(String n, P p) {
    String uid = uid(p);
    List<J> gs = new ArrayList<>();
    for (J g : list(groups, uid))
      gs.add(0, m("id", g.get("id"), "groupName", g.get("groupName"), "caseSize", (int) cases.values().stream().filter(k -> g.get("id").equals(k.get("groupId"))).count(), "createTime", g.get("createTime")));
    switch (n) {
      case "getUserCaseGroupAll": return ok("object", gs);
      case "getUserCaseGroup": return page(gs, p);
      case "addUserCaseGroup":
        String name = p.need("groupName", "分组名称");
        if (gs.stream().anyMatch(g -> name.equals(g.get("groupName")))) throw new Bad(201, "分组已存在");
        groups.put(++seq, m("id", seq, "userId", uid, "groupName", name, "createTime", now()));
        return ok("obj", m("id", seq, "groupName", name, "caseSize", 0));
      case "delUserCaseGroup": // its cases go back to group 0
        J g = mine(groups, uid, p.l("groupId"), "分组");
        for (J k : cases.values()) if (g.get("id").equals(k.get("groupId"))) k.put("groupId", 0L);
        groups.remove(g.get("id"));
        return ok();
      case "getUserCaseBaZiList": { // groupId absent: all groups; caseName/keyword: search
        long gid = p.s("groupId").isEmpty() ? -1 : p.l("groupId");
        String q = p.s("caseName") + p.s("keyword");
        List<J> r = new ArrayList<>();
        for (J k : list(cases, uid)) if ((gid < 0 || k.get("groupId").equals(gid)) && k.s("caseName").contains(q)) r.add(k);
        return page(r, p);
      }
      case "updateCaseOnGroupId":
        if (p.l("groupId") != 0) mine(groups, uid, p.l("groupId"), "分组");
        myCase(p).put("groupId", p.l("groupId"));
        return ok();
      case "DelUserCase":
        cases.remove(myCase(p).get("id"));
        return ok();
    }
    J k = myCase(p); // updateUserCaseName, saveCaseInformation, saveCaseRemark, saveCaseNote: the fields sent
    if (n.equals("updateUserCaseName")) p.need("caseName", "名称");
    for (String f : w(n.equals("updateUserCaseName") ? "caseName" : n.equals("saveCaseInformation") ? "career qualification wealth marriage otherInformation"
        : "caseRemark noteShuaiwang noteGeju noteXi noteJi noteSummary")) if (p.v.containsKey(f)) k.put(f, p.s(f));
    return ok("obj", copy(k));
  }

  // ---- reports (案例解析): members get 5 uses, plus setReportUses

  private Object reports(String n, P p) {
    J u = user(p);
    String uid = u.s("id");
    int extra = Math.max(extraUses.getOrDefault(uid, 0), extraUses.getOrDefault(u.s("username"), 0)), free = has(vip, u) ? 5 : 0, used = list(reports, uid).size();
    switch (n) {
      case "getUserCountOnPaiPanReport":
        return ok("object", m("freeCount", free, "haveNumber", extra, "remainCount", Math.max(0, free + extra - used), "useNumber", used));
      case "savePaiPanReportOnDataType": { // status 200 made, 202 the same report exists (isRepeatGenerate=1 makes it again)
        String st = p.need("solarTime", "案例时间"), year = p.s("userSelectYear");
        int type = Math.max(0, Math.min(6, p.i("reportType", 0))), sex = p.i("sex", 0);
        chart(st, sex, true);
        for (J r : list(reports, uid))
          if (p.i("isRepeatGenerate", 0) != 1 && st.equals(r.get("solarTime")) && r.i("sex") == sex && r.i("reportType") == type && year.equals(r.get("userSelectYear")))
            return ok("data", m("status", 202, "userReportId", r.s("id")));
        if (free + extra - used <= 0) throw new Bad(201, "剩余次数不足，请先购买");
        reports.put(++seq, m("id", seq, "userId", uid, "paiPanReportName", p.s("reportName").isEmpty() ? "案例解析" : p.s("reportName"), "solarTime", st,
            "zaoZiTime", p.s("zaoZiTime"), "dateFormat", p.s("zaoZiTime").isEmpty() ? st : p.s("zaoZiTime"), "sex", sex, "reportType", type,
            "reportTypeValue", REPORT_TYPES[type], "userSelectYear", year, "reportStatus", 1, "createTime", now()));
        return ok("data", m("status", 200, "userReportId", "" + seq));
      }
      case "getPaiPanReportOnDataType": { // by userReportId, else the newest for solarTime (or dateFormat) + sex [+ reportType]; none: reportStatus -2
        J r = null;
        if (!p.s("userReportId").isEmpty()) r = mine(reports, uid, p.l("userReportId"), "案例解析");
        else for (J x : list(reports, uid))
          if (r == null && (p.s("solarTime").equals(x.get("solarTime")) || p.s("solarTime").equals(x.get("dateFormat"))) && x.i("sex") == p.i("sex", 0)
              && (p.s("reportType").isEmpty() || x.i("reportType") == p.i("reportType", 0))) r = x;
        if (r == null) return ok("obj", m("reportStatus", -2));
        C c = chart(r.s("solarTime"), r.i("sex"), true);
        J b = basic(c), op = at(b, "baZiOpinion");
        List<String> gui = new ArrayList<>();
        for (char zz : TIANYI[g(c.dg())].toCharArray()) gui.add(Chart.c(ANIMALS, Z.indexOf(zz)));
        String year = r.s("userSelectYear");
        return ok("obj", m("reportStatus", r.get("reportStatus"), "animal", b.get("animal"), "solarTime", c.solarTime, "baZi", b.get("baZi"), "baZiOpinion", op,
            "baZiVos", b.get("baZiListOnSiZhu"), "animalDignitary", String.join("、", gui), "userPaiPanReport", copy(r),
            "paiPanReportVos", report(c, op, r.i("reportType"), year.matches("\\d{4}") ? Integer.parseInt(year) : c.s.getYear())));
      }
      case "reUpdatePaiPanReportOnDataType":
        mine(reports, uid, p.l("userPaiPanReportId"), "案例解析");
        return ok("data", m("status", 200));
      case "getUserPaiPanReportList": return page(list(reports, uid), p);
      case "DelUserPaiPanReport":
        reports.remove(mine(reports, uid, p.l("reportId"), "案例解析").get("id"));
        return ok();
      default: // updateUserPaiPanReportName
        mine(reports, uid, p.l("reportId"), "案例解析").put("paiPanReportName", p.need("paiPanReportName", "名称"));
        return ok();
    }
  }

  // ---- 合盘

  private static C side(J h, String s) { return chart(h.s("solarTime" + s), h.i("sex" + s), true); }

  private Object hePan(String n, P p) {
    String uid = uid(p);
    switch (n) {
      case "createHePanDataOnNew":
      case "getUserHePan": {
        J h = n.equals("getUserHePan") ? mine(hePans, uid, p.l("hePanId"), "合盘") : m("id", ++seq, "userId", uid, "createTime", now());
        if (n.equals("createHePanDataOnNew")) {
          for (String s : w("Left Right")) {
            chart(p.need("solarTime" + s, "案例"), 0, true);
            h.putAll(m("userCaseId" + s, Math.max(0, p.l("userCaseId" + s)), "userCaseName" + s, p.s("userCaseName" + s), "solarTime" + s, p.s("solarTime" + s), "sex" + s, p.i("sex" + s, 0)));
          }
          hePans.put(seq, h);
        }
        J r = synastry(side(h, "Left"), h.s("userCaseNameLeft"), (Long) h.get("userCaseIdLeft"), side(h, "Right"), h.s("userCaseNameRight"), (Long) h.get("userCaseIdRight"));
        r.put("id", h.get("id"));
        return ok("obj", r);
      }
      case "delUserHePan":
        hePans.remove(mine(hePans, uid, p.l("hePanId"), "合盘").get("id"));
        return ok();
      default: { // getUserHePanList: SynastryChartListModel rows
        List<J> r = new ArrayList<>();
        for (J h : list(hePans, uid)) {
          J x = copy(h);
          x.put("appid", "YOUR_APP_ID");
          for (String s : w("Left Right")) {
            J bz = baZi(side(h, s), opinion(side(h, s)));
            for (String f : w("year month day hour minute nongLiYear nongLiMonth nongLiDay nongLiHour")) x.put(f + s, bz.s(f));
            x.put("userCaseId" + s, h.s("userCaseId" + s));
          }
          r.add(x);
        }
        return page(r, p);
      }
    }
  }

  // ---- content: books and famous charts

  private Object books(String n, P p) {
    List<J> cel = at(content, "celebrities"), r = new ArrayList<>();
    if (n.startsWith("getBaZiCelebrity")) {
      for (J x : cel) {
        C c = chart(x.s("solarTime"), x.i("sex"), true);
        if (n.equals("getBaZiCelebrityOpinion") && x.s("id").equals(p.s("baZiCelebrityId"))) return ok("obj", geJu(c));
        J y = copy(x);
        y.putAll(m("baZi", String.join(" ", c.gz), "animal", c.l.getYearShengXiaoExact()));
        if (p.s("type").isEmpty() || p.s("type").equals(x.get("type"))) r.add(y);
      }
      if (n.equals("getBaZiCelebrityOpinion")) throw new Bad(201, "名人不存在");
      return page(r, p);
    }
    List<J> books = at(content, "books");
    if (n.equals("getBoosList")) { // the 学堂 list: books without their chapters
      for (J b : books) { J x = copy(b); x.remove("chapters"); r.add(x); }
      return page(r, p);
    }
    J book = books.stream().filter(b -> b.s("id").equals(p.s("bookId"))).findFirst().orElseThrow(() -> new Bad(201, "书籍不存在"));
    List<J> chapters = at(book, "chapters");
    for (J ch : chapters) { // getBoosCatalogue: titles; getBoosData: sentences of title + childTitle
      List<String> kids = new ArrayList<>();
      List<J> secs = at(ch, "children");
      for (J sec : secs) {
        kids.add(sec.s("title"));
        if (n.equals("getBoosData") && ch.s("title").equals(p.s("title")) && (sec.s("title").equals(p.s("childTitle")) || p.s("childTitle").isEmpty()))
          for (List<String> s : Chart.<List<List<String>>>at(sec, "sentences"))
            r.add(m("bookId", book.get("id"), "id", r.size() + 1, "bookName", book.get("bookName"), "title", ch.get("title"), "childTitle", sec.get("title"),
                "sentence", s.get(0), "translate", s.size() > 1 ? s.get(1) : ""));
      }
      if (n.equals("getBoosCatalogue")) r.add(m("title", ch.get("title"), "childTileList", kids));
    }
    if (r.isEmpty()) throw new Bad(201, "未找到章节");
    return ok("obj", r);
  }

  // ---- feedback

  private Object feedback(String n, P p) {
    String uid = uid(p);
    if (n.equals("getUserContactOnPage")) return page(list(contacts, uid), p);
    int t = Math.max(0, Math.min(3, p.i("contactType", 3)));
    List<String> imgs = new ArrayList<>();
    for (String s : p.s("imgSrc").split(";")) if (!s.isEmpty()) imgs.add(s);
    contacts.put(++seq, m("id", seq, "userId", uid, "username", p.s("username"), "channel", p.s("channel"), "contactType", t, "contactTypeName", w("数据错误 显示错误 提个要求 其他问题")[t],
        "contactData", p.s("contactData"), "imgSrc", p.s("imgSrc"), "imgList", imgs, "version", p.s("version"), "status", 0, "replyContent", "", "createTime", now()));
    return ok();
  }
}
