/*
 * Stand-in for the app's backend API (the real one cannot be reached here): a small working
 * server, JDK only, answering every endpoint the app calls from a seed data file
 * (stubs/api/seed.json) plus what earlier requests changed. Nothing is canned.
 *
 * Run:   java stubs/api/apistub/ApiServer.java [--seed stubs/api/seed.json]
 *            [--keystore target/stub-tls/server.p12] [--https-port 443]
 * Tests: ApiServer s = ApiServer.start(seed, keystore, httpsPort); s.data(); s.save(file);
 *        s.stop();   (a saved file serves as the seed of a later start)
 *
 * Listens on 127.0.0.1 only. HTTPS (PKCS12 keystore, password "changeit") serves the API host
 * api.provider.example: the POST endpoints at the paths of ApiPath, plus
 *   GET /bills/<InvoiceId>/document[.pdf]  a one-page PDF of the bill (404 when it is expired)
 *   GET /gateway/pay?transID=<id>    the payment gateway page, linking to the app's return page
 * The same listener serves the coverage host coverage-map.provider.example (told apart by the Host
 *   header): POST /coverage/map and GET /coverage/view?lat=..&lng=..&device=..   Links carry the
 *   port only when not 443.
 *
 * Every POST answers HTTP 200, application/json, envelope {"status","code","response"}. Checked
 * first, in order: 901 when body.androidVersion < app.minAndroidVersion (dotted, numeric), 503
 * while app.maintenance is true, then 800 for a bad request (missing fields, unknown or missing
 * bearer token, an account / service / transaction that is not the caller's). Tokens come from
 * login (random UUIDs, kept in data().tokens, so save() keeps them).
 *
 * The live data (data(); synchronize on it when changing it while requests may run):
 *   app {minAndroidVersion, maintenance, newVersionMessage, maintenanceMessage}
 *   tokens {<token>: login email}
 *   banks[] {name,type,code}   plans[] {segment,productName,productCode}
 *   users[] {password, profile{Email,...}, customerAccounts[] {SystemName, AccountNo, ...,
 *       BillingAccounts[] {Id, AccountNumber, ..., InvoiceProfileIntegration{Id,EmailBillTo,
 *       PaymentMethod}, CreditLimit, UnbilledAmount, autopay, services[], bills[] {InvoiceId,
 *       BillNo, BillDate, BillDueDate, amount, expired}, payments[] {amount, mode, receipt,
 *       datetime}, rewards[]}}, vouchers[], cpe[]}
 *   transactions[] (made by payment link), serviceRequests[] (autopay, billing email), slofRequests[]
 * Outstanding amount of a billing account = sum(bills.amount) - sum(payments.amount).
 *
 * What test code changes:
 *   mark a payment paid: in data().transactions, the entry whose "transID" is the id: put
 *       "status" = "S" (it starts "N" = not paid; any other value, e.g. "F", reads as not paid).
 *       The gateway page never changes it. The next payment status request answers TXN_STATUS
 *       "S", ERR_CODE "0", and applies the payment once ("applied" becomes true): a payment of
 *       each child amount (mode = the transaction's "paymentMode", default "CREDIT CARD") is
 *       added to each child billing account, lowering its outstanding amount.
 *   maintenance: data().app.maintenance = true (message: app.maintenanceMessage)
 *   minimum version: data().app.minAndroidVersion, e.g. "9.0" (message: app.newVersionMessage)
 * Submitted states: a CPE entry is "already submitted" when its CurrentStatus is not blank (a
 * submission stores the sent Status, e.g. "Created"); a reward is submitted when SubmittedForm is
 * "Y" (a submission also sets BIPStatus "Submitted"). Autopay on: PaymentMethod "CREDIT CARD" and
 * an "autopay" record; termination restores autopay.previousPaymentMethod.
 */
package apistub;

import com.sun.net.httpserver.*;
import javax.net.ssl.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {

    static final String LOGIN = "/api/v1/composite/dice/get-customer-profile", CHECK_COVERAGE = "/coverage/map";
    static final String RETURN_URL = "https://gw.isp.example/api/v2/payment/oses/return-payment";
    static final String GENERIC = "Something went wrong. Please try again later.";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");
    static final Pattern DOCUMENT = Pattern.compile("^/bills/([^/]+)/document(?:\\.pdf)?$");
    static final Map<String, String> CARD_TYPES = Map.of("Visa", "4[0-9]{12}(?:[0-9]{3})?", "Mastercard",
            "5[1-5][0-9]{14}", "AMEX", "3[47][0-9]{13}", "Diners", "3(?:0[0-5]|[68][0-9])[0-9]{11}",
            "Discover", "6(?:011|5[0-9]{2})[0-9]{12}", "Jcb", "(?:2131|1800|35[0-9]{3})[0-9]{11}");

    /** An API endpoint: the caller (found by token) and the request body give the envelope. */
    interface Endpoint { Map<String, Object> answer(Map<String, Object> user, Map<String, Object> body); }

    private final Map<String, Object> data;
    private final String apiBase;
    private final String coverageBase;
    private HttpsServer https;
    private ExecutorService pool;
    private volatile boolean verbose;
    private final Map<String, Endpoint> routes = new HashMap<>(); // path -> endpoint, for the paths of ApiPath

    private ApiServer(Map<String, Object> data, int httpsPort) {
        this.data = data;
        this.apiBase = "https://api.provider.example" + (httpsPort == 443 ? "" : ":" + httpsPort);
        this.coverageBase = "https://coverage-map.provider.example" + (httpsPort == 443 ? "" : ":" + httpsPort);
        routes.put("/api/v3/composite/dice/get-billing-account-list-unbilled-usage", (u, b) -> billList(u));
        routes.put("/api/v3/composite/dice/get-bill-info", this::billDetails);
        routes.put("/api/v2/payment/generate-transID", this::paymentLink);
        routes.put("/api/v1/payment/oses/get-oses-payment-status", this::paymentStatus);
        routes.put("/api/v2/zero/bip/details", this::rewards);
        routes.put("/api/v2/zero/bip/update", this::rewardsForm);
        routes.put("/api/v2/vouchers", (u, b) -> success(obj("Status", ok(), "vouchers", copy(u.get("vouchers")))));
        routes.put("/api/v2/cpe/check", (u, b) -> cpeCheck(u, b, false));
        routes.put("/api/v2/cpe/retrieve", (u, b) -> cpeCheck(u, b, true));
        routes.put("/api/v2/cpe/update", this::cpeSubmit);
        routes.put("/api/v2/bank-list", (u, b) -> success(obj("Status", ok(), "banks", copy(data.get("banks")))));
        routes.put("/api/v2/billing/autopay", this::autopay);
        routes.put("/api/v3/composite/dice/update-billing-profile", this::updateBillingEmail);
        routes.put("/api/v1/products", (u, b) -> planProducts(b));
        routes.put("/api/v2/slof/dice/pre/ijoin/leave-contact-details", this::slof);
    }

    public static void main(String[] args) throws Exception {
        Path seed = Path.of("stubs/api/seed.json"), keystore = Path.of("target/stub-tls/server.p12");
        int httpsPort = 443;
        for (int i = 0; i < args.length; i += 2) {
            String value = i + 1 < args.length ? args[i + 1] : "";
            switch (args[i]) {
                case "--seed" -> seed = Path.of(value);
                case "--keystore" -> keystore = Path.of(value);
                case "--https-port" -> httpsPort = Integer.parseInt(value);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ApiServer server = start(seed, keystore, httpsPort);
        server.verbose = true;
        System.err.println("api stand-in: https://127.0.0.1:" + httpsPort
                + " (api.provider.example, coverage-map.provider.example), seed " + seed);
    }

    /** Loads fresh data from the seed and starts the listener on 127.0.0.1. */
    public static ApiServer start(Path seed, Path keystore, int httpsPort) throws IOException {
        Object parsed;
        try {
            parsed = Json.parse(Files.readString(seed, UTF_8));
        } catch (IllegalArgumentException e) {
            throw new IOException("cannot parse seed " + seed + ": " + e.getMessage(), e);
        }
        if (map(parsed) == null) throw new IOException("seed " + seed + " is not a JSON object");
        ApiServer server = new ApiServer(map(parsed), httpsPort);
        server.listen(keystore, httpsPort);
        return server;
    }

    /** The live, mutable data: the parsed seed plus what requests changed. */
    public Map<String, Object> data() { return data; }

    /** Writes the live data as JSON: a later start from that file goes on where this one is. */
    public void save(Path file) throws IOException {
        synchronized (data) {
            Files.writeString(file, Json.write(data), UTF_8);
        }
    }

    /** Stops the listener at once, so the port can be bound again. */
    public void stop() {
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    private void listen(Path keystore, int httpsPort) throws IOException {
        SSLContext ssl;
        try (InputStream in = Files.newInputStream(keystore)) {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot load keystore " + keystore + ": " + e.getMessage(), e);
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; });
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::handle);
            https.setExecutor(pool);
        } catch (IOException e) {
            stop();
            throw e;
        }
        https.start();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    record Reply(int status, String type, byte[] body) {
        static Reply json(Map<String, Object> o) { return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(UTF_8)); }
        static Reply html(int status, String title, String body) {
            return new Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + esc(title) + "</title></head><body>" + body + "</body></html>").getBytes(UTF_8));
        }

        static Reply text(int status, String text) { return new Reply(status, "text/plain; charset=utf-8", text.getBytes(UTF_8)); }
    }

    /** An invalid request: answered with the 800 envelope. */
    static final class Invalid extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Invalid(String message) { super(message); }
    }

    private void handle(HttpExchange ex) {
        boolean coverageHost = String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("coverage-map.");
        try {
            String method = ex.getRequestMethod();
            Reply reply;
            try {
                reply = route(ex, method, ex.getRequestURI().getPath(), coverageHost);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.text(500, "stand-in failure: " + e);
            }
            if (verbose) System.err.println(method + " " + ex.getRequestURI() + " -> " + reply.status());
            ex.getResponseHeaders().set("Content-Type", reply.type());
            boolean noBody = reply.body().length == 0;
            ex.sendResponseHeaders(reply.status(), noBody ? -1 : reply.body().length);
            if (!noBody) ex.getResponseBody().write(reply.body());
        } catch (IOException e) {
            if (verbose) System.err.println("i/o error: " + e);
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String method, String path, boolean coverageHost) throws IOException {
        boolean get = method.equals("GET");
        if (coverageHost) {
            if (path.equals(CHECK_COVERAGE) && method.equals("POST")) return api(ex, path);
            if (path.equals("/coverage/view") && get) return coverageView(query(ex.getRequestURI()));
        } else if (path.equals(LOGIN) || routes.containsKey(path)) {
            return method.equals("POST") ? api(ex, path) : Reply.text(405, "POST only");
        } else if (get) {
            Matcher m = DOCUMENT.matcher(path);
            if (m.matches()) return billDocument(URLDecoder.decode(m.group(1), UTF_8));
            if (path.equals("/gateway/pay")) return gatewayPage(query(ex.getRequestURI()).getOrDefault("transID", ""));
        }
        return Reply.text(404, "not found: " + path);
    }

    private Reply api(HttpExchange ex, String path) throws IOException {
        String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, Object> body;
        try {
            body = map(Json.parse(raw));
        } catch (IllegalArgumentException e) {
            body = null;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        synchronized (data) {
            Map<String, Object> out;
            try {
                if (body == null) throw new Invalid("the body is not a JSON object");
                out = envelopeError(body);
                if (out == null) out = dispatch(path, body, auth);
            } catch (Invalid e) {
                out = failed(800, GENERIC + " (" + e.getMessage() + ")");
            }
            return Reply.json(out);
        }
    }

    private Map<String, Object> dispatch(String path, Map<String, Object> body, String auth) {
        if (path.equals(LOGIN)) return login(body);
        if (path.equals(CHECK_COVERAGE)) return coverage(body);
        return routes.get(path).answer(userFor(auth), body);
    }

    /** 901 (version below the minimum; only when the body has androidVersion), then 503. */
    private Map<String, Object> envelopeError(Map<String, Object> body) {
        Map<String, Object> app = mapOrEmpty(data.get("app"));
        String min = str(app, "minAndroidVersion");
        if (body.get("androidVersion") != null && !min.isBlank() && compareVersions(str(body, "androidVersion"), min) < 0) {
            return failed(901, str(app, "newVersionMessage"));
        }
        return truthy(app.get("maintenance")) ? failed(503, str(app, "maintenanceMessage")) : null;
    }

    private Map<String, Object> userFor(String auth) {
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) throw new Invalid("no bearer token");
        String email = str(map(data.get("tokens")), auth.substring(7).trim());
        Map<String, Object> user = email.isBlank() ? null : userByEmail(email);
        if (user == null) throw new Invalid("unknown token");
        return user;
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> login(Map<String, Object> body) {
        String email = required(body, "email").trim(), password = required(body, "password"), now = now();
        Map<String, Object> user = userByEmail(email);
        if (user == null || !password.equals(str(user, "password"))) {
            if (user != null) {
                user.put("failedAttempts", num(user.get("failedAttempts")).intValue() + 1);
                user.put("lastAttempt", now);
            }
            return obj("status", "FAILED", "code", 400, "response", obj("Data", "Invalid email or password. Please try again."));
        }
        Map<String, Object> profile = new LinkedHashMap<>(mapOrEmpty(user.get("profile")));
        profile.put("LastAuthenticationSuccessful", str(user, "lastLogin"));
        profile.put("LastAuthenticationAttempt", now);
        profile.put("AttemptsSinceLastLogin", String.valueOf(num(user.get("failedAttempts")).intValue()));
        user.put("lastLogin", now);
        user.put("lastAttempt", now);
        user.put("failedAttempts", 0);
        String token = UUID.randomUUID().toString();
        map(data.computeIfAbsent("tokens", k -> new LinkedHashMap<>())).put(token, email.toLowerCase());
        return obj("status", "SUCCESS", "code", 200, "token", token,
                "response", obj("Status", ok(), "Data", obj("UserProfile", profile)));
    }

    private Map<String, Object> billList(Map<String, Object> user) {
        List<Object> customers = new ArrayList<>();
        for (Map<String, Object> c : maps(user.get("customerAccounts"))) {
            List<Object> accounts = new ArrayList<>();
            for (Map<String, Object> b : maps(c.get("BillingAccounts"))) {
                Map<String, Object> out = pick(b, "Id", "AccountNumber", "AccountStatus", "BillingName");
                out.put("InvoiceProfileIntegration", pick(map(b.get("InvoiceProfileIntegration")), "Id", "EmailBillTo", "PaymentMethod"));
                out.put("UnbilledUsage", obj("QueryUnbilledUsageResponse", obj("OutstandingAmount", money(outstanding(b)),
                        "UnbilledAmount", money(num(b.get("UnbilledAmount"))))));
                accounts.add(out);
            }
            Map<String, Object> out = pick(c, "SystemName", "AccountNo", "TMCustomerIDNumber", "TMPrimaryCustomerIDType", "Name", "Status");
            out.put("BillingAccounts", accounts);
            customers.add(out);
        }
        return success(obj("Status", ok(), "Response", obj("CustomerAccounts", customers)));
    }

    private Map<String, Object> billDetails(Map<String, Object> user, Map<String, Object> body) {
        Acct a = account(user, required(body, "billingAccountNo"));
        checkSystem(a, required(body, "systemName"));
        BigDecimal limit = num(a.billing.get("CreditLimit"));
        BigDecimal exposure = limit.signum() == 0 ? BigDecimal.ZERO
                : outstanding(a.billing).multiply(BigDecimal.valueOf(100)).divide(limit, 2, RoundingMode.HALF_UP);
        List<Object> history = new ArrayList<>(billRows(a));
        Collections.reverse(history);
        List<Map<String, Object>> pays = maps(a.billing.get("payments"));
        pays.sort(Comparator.comparing((Map<String, Object> p) -> str(p, "datetime")).reversed());
        List<Object> payments = new ArrayList<>();
        for (Map<String, Object> p : pays) {
            payments.add(obj("PaymentAmount", money(num(p.get("amount"))), "PaymentMode", str(p, "mode"),
                    "RecieptNumber", str(p, "receipt"), "TransactionDatetime", str(p, "datetime")));
        }
        return success(obj("Status", ok(), "Response", obj(
                "CreditUtilization", obj("AccountNo", str(a.billing, "AccountNumber"), "CreditLimit", money(limit),
                        "ExposurePct", money(exposure), "CUDate", LocalDate.now().toString()),
                "ServiceAccount", copy(a.billing.get("services")), "BillingHistory", history, "PaymentHistory", payments)));
    }

    /** The account's bills oldest first, with the running totals the app shows. */
    private List<Map<String, Object>> billRows(Acct a) {
        List<Map<String, Object>> bills = maps(a.billing.get("bills")), rows = new ArrayList<>();
        bills.sort(Comparator.comparing(b -> str(b, "BillDate")));
        BigDecimal previous = BigDecimal.ZERO;
        String previousDate = "";
        for (Map<String, Object> b : bills) {
            String date = str(b, "BillDate");
            BigDecimal paid = BigDecimal.ZERO;
            for (Map<String, Object> p : maps(a.billing.get("payments"))) {
                String day = str(p, "datetime").length() >= 10 ? str(p, "datetime").substring(0, 10) : str(p, "datetime");
                if (day.compareTo(previousDate) > 0 && day.compareTo(date) <= 0) paid = paid.add(num(p.get("amount")));
            }
            BigDecimal current = num(b.get("amount")), carried = previous.subtract(paid), due = carried.add(current);
            rows.add(obj("InvoiceId", str(b, "InvoiceId"), "BillNo", str(b, "BillNo"), "AccountNo",
                    str(a.billing, "AccountNumber"), "BillDate", date, "BillDueDate", str(b, "BillDueDate"),
                    "TotalDue", money(due), "TotalCurrent", money(current), "TotalPrevious", money(previous),
                    "TotalPreviousPayment", money(paid), "TotalOutstanding", money(carried),
                    "URL", apiBase + "/bills/" + enc(str(b, "InvoiceId")) + "/document"));
            previous = due;
            previousDate = date;
        }
        return rows;
    }

    private Map<String, Object> paymentLink(Map<String, Object> user, Map<String, Object> body) {
        List<Map<String, Object>> children = maps(body.get("childTransactions"));
        if (children.isEmpty()) throw new Invalid("childTransactions is required");
        List<Object> stored = new ArrayList<>();
        for (Map<String, Object> child : children) {
            Acct a = account(user, required(child, "childAccountNumber"));
            if (!str(child, "childSystemName").isBlank()) checkSystem(a, str(child, "childSystemName"));
            if (amount(child.get("childGrossAmount")).signum() <= 0) throw new Invalid("bad childGrossAmount");
            stored.add(new LinkedHashMap<>(child));
        }
        long id = 100000;
        for (Map<String, Object> t : maps(data.get("transactions"))) id = Math.max(id, num(t.get("transID")).longValue());
        id++;
        listIn(data, "transactions").add(obj("transID", id, "user", email(user),
                "customerName", str(body, "customerName"), "customerEmail", str(body, "customerEmail"),
                "description", str(body, "description"), "phoneNo", str(body, "phoneNo"), "childTransactions", stored,
                "status", "N", "paymentMode", "CREDIT CARD", "created", now(), "applied", false));
        return obj("status", "SUCCESS", "code", 200, "response", obj("Status", ok()),
                "transID", id, "link", apiBase + "/gateway/pay?transID=" + id);
    }

    private Map<String, Object> paymentStatus(Map<String, Object> user, Map<String, Object> body) {
        Map<String, Object> tx = transaction(str(body, "transID"));
        if (tx == null || !str(tx, "user").equalsIgnoreCase(email(user))) throw new Invalid("unknown transID");
        String status = str(tx, "status").isBlank() ? "N" : str(tx, "status"), id = str(tx, "transID");
        boolean paid = status.equalsIgnoreCase("S");
        if (paid && !truthy(tx.get("applied"))) applyPayment(user, tx);
        BigDecimal total = BigDecimal.ZERO;
        List<Object> children = new ArrayList<>();
        for (Map<String, Object> c : maps(tx.get("childTransactions"))) {
            total = total.add(amount(c.get("childGrossAmount")));
            children.add(pick(c, "childGrossAmount", "childGrossAmountHasGST", "childGptAmount", "childNettAmount",
                    "childAccountNumber", "childSystemName"));
        }
        String errDesc = paid ? "" : status.equalsIgnoreCase("N") ? "Transaction pending: payment not completed"
                : "Transaction not successful (status " + status + ")";
        return success(obj("Status", ok(), "AMOUNT", money(total), "CURRENCYCODE", "MYR",
                "CUSTNAME", str(tx, "customerName"), "DESCRIPTION", str(tx, "description"),
                "ERR_CODE", paid ? "0" : "1", "ERR_DESC", errDesc, "FRAUDRISKLEVEL", "0", "FRAUDRISKSCORE", "0",
                "IS_BLACKLISTED", "N", "MERCHANTID", "STANDIN0001", "MERCHANT_TRANID", id,
                "PAYMENT_METHOD", str(tx, "paymentMode"), "SIGNATURE", sha256(id + "|" + money(total) + "|" + status),
                "TRANDATE", str(tx, "created"), "TRANSACTIONID", "GW" + id, "TXN_STATUS", status,
                "childTransactions", children));
    }

    /** Once per paid transaction: a payment on each child billing account. */
    private void applyPayment(Map<String, Object> user, Map<String, Object> tx) {
        String now = now(), mode = str(tx, "paymentMode").isBlank() ? "CREDIT CARD" : str(tx, "paymentMode");
        int n = 0;
        for (Map<String, Object> c : maps(tx.get("childTransactions"))) {
            n++;
            Acct a = findAccount(user, str(c, "childAccountNumber"));
            if (a != null) {
                listIn(a.billing, "payments").add(obj("amount", amount(c.get("childGrossAmount")).doubleValue(),
                        "mode", mode, "receipt", "RCPT-" + str(tx, "transID") + "-" + n, "datetime", now,
                        "transID", tx.get("transID")));
            }
        }
        tx.put("applied", true);
    }

    private Map<String, Object> coverage(Map<String, Object> body) {
        String lat = required(body, "lat").trim(), lng = required(body, "lng").trim();
        try {
            if (Math.abs(Double.parseDouble(lat)) > 90 || Math.abs(Double.parseDouble(lng)) > 180) {
                throw new Invalid("lat/lng out of range");
            }
        } catch (NumberFormatException e) {
            throw new Invalid("lat/lng are not numbers");
        }
        return obj("status", "SUCCESS", "code", 200, "response", obj("Status", ok()), "url", coverageBase
                + "/coverage/view?lat=" + enc(lat) + "&lng=" + enc(lng) + "&device=" + enc(str(body, "device_id")));
    }

    private Map<String, Object> rewards(Map<String, Object> user, Map<String, Object> body) {
        Acct a = account(user, required(body, "BillingAccountNumber"));
        Map<String, Object> profile = mapOrEmpty(user.get("profile"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : maps(a.billing.get("rewards"))) {
            Map<String, Object> o = pick(r, "ProductType", "ServiceID", "DELNumber", "EmailNew", "PhoneNew", "BIPOfferType",
                    "BIPStatus", "BIPSpeed", "SubmittedForm");
            o.putAll(obj("CustIdType", str(a.customer, "TMPrimaryCustomerIDType"), "CustIdNum", str(a.customer, "TMCustomerIDNumber"),
                    "CustName", str(a.customer, "Name"), "BillingAcctNum", str(a.billing, "AccountNumber"),
                    "EmailExisting", str(profile, "Email"), "PhoneExisting", str(profile, "MobileNumber")));
            out.add(o);
        }
        return success(obj("Status", ok(), "Response", obj("CustomerInfoBIP", out)));
    }

    private Map<String, Object> rewardsForm(Map<String, Object> user, Map<String, Object> body) {
        Acct a = account(user, required(body, "BillingAcctNum"));
        Map<String, Object> reward = byKey(a.billing.get("rewards"), "ServiceID", required(body, "ServiceID"));
        boolean accepted = reward != null && !str(reward, "SubmittedForm").equalsIgnoreCase("Y");
        if (accepted) {
            reward.put("SubmittedForm", "Y");
            reward.put("BIPStatus", "Submitted");
            for (String k : List.of("EmailNew", "PhoneNew")) if (usable(str(body, k))) reward.put(k, str(body, k));
        }
        return success(obj("Status", ok(), "Response", obj("UpdateStatus", String.valueOf(accepted))));
    }

    private Map<String, Object> cpeCheck(Map<String, Object> user, Map<String, Object> body, boolean retrieve) {
        Map<String, Object> params = map(body.get("CpeSwapParams"));
        if (params == null) throw new Invalid("CpeSwapParams is required");
        checkCustomerId(user, required(params, "CustIdNum"));
        List<Map<String, Object>> entries = maps(user.get("cpe"));
        if (!retrieve) return success(obj("Status", ok(), "Response", obj("HasCPE", String.valueOf(!entries.isEmpty()))));
        Map<String, Object> profile = mapOrEmpty(user.get("profile"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            Acct a = findAccount(user, str(e, "BillingAcctNum"));
            String name = a != null ? str(a.customer, "Name") : (str(profile, "FirstName") + " " + str(profile, "LastName")).trim();
            Map<String, Object> o = pick(e, "ProductType", "ServiceID", "DELNumber", "BillingAcctNum", "Offering", "Speed",
                    "CurrentStatus", "CurrentPackageName", "NewPackageName", "ExecuteDate", "CPEChangeFlag", "CCPChargingMethodRes");
            o.putAll(obj("CustName", name, "PhoneExisting", str(profile, "MobileNumber"), "EmailExisting", str(profile, "Email")));
            out.add(o);
        }
        return success(obj("Status", ok(), "Response", obj("CustomerInfoBIP", out)));
    }

    private Map<String, Object> cpeSubmit(Map<String, Object> user, Map<String, Object> body) {
        Map<String, Object> params = map(body.get("CpeSwapParams"));
        if (params == null) throw new Invalid("CpeSwapParams is required");
        String serviceId = required(params, "ServiceID");
        Map<String, Object> entry = byKey(user.get("cpe"), "ServiceID", serviceId);
        if (entry == null) throw new Invalid("unknown CPE ServiceID " + serviceId);
        boolean accepted = !str(entry, "Offering").equalsIgnoreCase("NOT ELIGIBLE") && str(entry, "CurrentStatus").isBlank();
        if (accepted) {
            entry.put("CurrentStatus", str(params, "Status").isBlank() ? "Created" : str(params, "Status"));
            entry.put("CCPChargingMethodRes", str(params, "CCPChargingMethod"));
        }
        return success(obj("Status", ok(), "Response", obj("UpdateStatus", String.valueOf(accepted))));
    }

    private Map<String, Object> autopay(Map<String, Object> user, Map<String, Object> body) {
        String accountNo = required(body, "BillingAccountNo"), type = required(body, "RequestType");
        Acct a = account(user, accountNo);
        checkSystem(a, required(body, "SystemName"));
        checkIdValue(a, str(body, "idValue"));
        Map<String, Object> inv = invoiceProfile(a.billing), current = map(a.billing.get("autopay"));
        String method = str(inv, "PaymentMethod");
        boolean hasAutopay = current != null || method.equalsIgnoreCase("CREDIT CARD") || method.equalsIgnoreCase("KAD KREDIT");
        if (type.equalsIgnoreCase("Registration") || type.equalsIgnoreCase("Modification")) {
            boolean registration = type.equalsIgnoreCase("Registration");
            if (registration && hasAutopay) {
                return autopayReply(accountNo, "Nok", "DEAI-BUSINESS_ERROR-017", "", "An autopay request already exists for this account");
            }
            if (!registration && !hasAutopay) throw new Invalid("no autopay to modify");
            Map<String, Object> card = map(body.get("GetCreditCardInfoRequest"));
            if (card == null) throw new Invalid("GetCreditCardInfoRequest is required");
            String problem = cardProblem(card), number = str(card, "ccNumber").replace(" ", "");
            if (problem != null) return autopayReply(accountNo, "Nok", "DEAI-OSES-100", "", problem);
            String sr = newServiceRequest("Autopay " + type, accountNo, user, request(body));
            Map<String, Object> record = pick(card, "ccIssuerBank", "ccIssuerBankName", "ccExpiryMonth", "ccExpiryYear",
                    "ccHolderName", "emailAddress");
            record.putAll(obj("ccNumberMasked", number.substring(0, 6) + "*".repeat(number.length() - 10)
                    + number.substring(number.length() - 4), "ccCardType", cardType(number), "previousPaymentMethod",
                    current != null ? str(current, "previousPaymentMethod") : method, "SRNumber", sr, "since", now()));
            a.billing.put("autopay", record);
            inv.put("PaymentMethod", "CREDIT CARD");
            return autopayReply(accountNo, "Ok", 200, sr, null);
        }
        if (!type.equalsIgnoreCase("Termination")) throw new Invalid("unknown RequestType " + type);
        if (!hasAutopay) throw new Invalid("no autopay to terminate");
        String previous = current != null ? str(current, "previousPaymentMethod") : "";
        String sr = newServiceRequest("Autopay Termination", accountNo, user, request(body));
        inv.put("PaymentMethod", previous.isBlank() ? "CASH" : previous);
        a.billing.put("autopay", null);
        return autopayReply(accountNo, "Ok", 200, sr, null);
    }

    private static Map<String, Object> autopayReply(String account, String type, Object code, String sr, String message) {
        Map<String, Object> status = obj("Type", type, "Code", code);
        if (message != null) status.put("Message", message);
        return success(obj("Status", status, "Response", obj("SRNumber", sr, "BillingAccount", account)));
    }

    /** Null when the card is acceptable, else why not. */
    private String cardProblem(Map<String, Object> card) {
        String number = str(card, "ccNumber").replace(" ", "");
        if (!number.matches("[0-9]{12,19}") || !luhn(number)) return "Invalid card number";
        if (cardType(number) == null) return "Unknown card type";
        String m = str(card, "ccExpiryMonth").trim(), y = str(card, "ccExpiryYear").trim();
        int month = 0, year = y.matches("[0-9]{4}") ? Integer.parseInt(y) : y.matches("[0-9]{2}") ? 2000 + Integer.parseInt(y) : 0;
        for (Month each : Month.values()) {   // the app sends the month's name (e.g. "March"); numbers are taken too
            if (m.equals(String.valueOf(each.getValue())) || m.equals(String.format("%02d", each.getValue()))
                    || m.length() >= 3 && each.name().startsWith(m.toUpperCase())) month = each.getValue();
        }
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) return "Card expired or invalid expiry date";
        return byKey(data.get("banks"), "code", str(card, "ccIssuerBank")) == null ? "Unknown issuer bank" : null;
    }

    private Map<String, Object> updateBillingEmail(Map<String, Object> user, Map<String, Object> body) {
        Map<String, Object> req = map(body.get("UpdateBillingProfileRequest"));
        if (req == null) throw new Invalid("UpdateBillingProfileRequest is required");
        String system = required(req, "SystemName"), accountNo = required(req, "BillingAccountNo"), email;
        Acct a = account(user, accountNo);
        checkSystem(a, system);
        checkIdValue(a, str(req, "IdValue"));
        Map<String, Object> inv = invoiceProfile(a.billing);
        if (system.equalsIgnoreCase("NOVA")) {
            if (!str(req, "AccountId").equals(str(a.customer, "AccountNo"))) throw new Invalid("AccountId mismatch");
            if (!str(req, "TMBillingProfileId").equals(str(inv, "Id"))) throw new Invalid("TMBillingProfileId mismatch");
            email = str(req, "BillingEmailTO").trim();
        } else {
            email = str(req, "TMBEmailAddress").trim();
        }
        if (!EMAIL.matcher(email).matches()) throw new Invalid("invalid email address");
        inv.put("EmailBillTo", email);
        String sr = newServiceRequest("Update Billing Email", accountNo, user, request(body));
        return success(obj("Status", ok(), "Response", obj("SRNumber", sr)));
    }

    private Map<String, Object> planProducts(Map<String, Object> body) {
        String idType = required(body, "idType").trim().toLowerCase();
        String segment = List.of("business registration number", "company without brn", "brn", "company w/o brn")
                .contains(idType) ? "Business" : "Consumer";
        List<Object> plans = new ArrayList<>();
        for (Map<String, Object> p : maps(data.get("plans"))) {
            if (str(p, "segment").equalsIgnoreCase(segment)) plans.add(new LinkedHashMap<>(p));
        }
        return success(obj("Status", ok(), "plans", plans));
    }

    private Map<String, Object> slof(Map<String, Object> user, Map<String, Object> body) {
        Map<String, Object> slof = map(body.get("SLOF"));
        if (slof == null) throw new Invalid("SLOF is required");
        required(slof, "name");
        required(slof, "product");
        checkCustomerId(user, required(slof, "idValue"));
        List<Object> all = listIn(data, "slofRequests");
        String reference = String.format("SLOF-%06d", all.size() + 1);
        all.add(obj("reference", reference, "user", email(user), "created", now(), "SLOF", new LinkedHashMap<>(slof)));
        return success(obj("Status", ok(), "Data", reference));
    }

    // ---------------------------------------------------------------- GET pages

    private Reply billDocument(String invoiceId) {
        synchronized (data) {
            for (Map<String, Object> user : maps(data.get("users"))) {
                for (Map<String, Object> c : maps(user.get("customerAccounts"))) {
                    for (Map<String, Object> b : maps(c.get("BillingAccounts"))) {
                        Map<String, Object> bill = byKey(b.get("bills"), "InvoiceId", invoiceId);
                        if (bill == null) continue;
                        if (truthy(bill.get("expired"))) return Reply.text(404, "bill " + invoiceId + " has expired");
                        Map<String, Object> row = byKey(billRows(new Acct(c, b)), "InvoiceId", invoiceId);
                        return new Reply(200, "application/pdf", pdf(List.of("Provider bill (stand-in)", "",
                                "Invoice: " + invoiceId, "Bill no: " + str(row, "BillNo"),
                                "Billing account: " + str(b, "AccountNumber") + " (" + str(c, "SystemName") + ")",
                                "Name: " + str(b, "BillingName"), "Bill date: " + str(row, "BillDate"),
                                "Due date: " + str(row, "BillDueDate"), "",
                                "Previous balance: RM " + str(row, "TotalPrevious"),
                                "Payments received: RM " + str(row, "TotalPreviousPayment"),
                                "Balance brought forward: RM " + str(row, "TotalOutstanding"),
                                "Current charges: RM " + str(row, "TotalCurrent"), "Total due: RM " + str(row, "TotalDue"))));
                    }
                }
            }
        }
        return Reply.text(404, "no bill " + invoiceId);
    }

    private Reply gatewayPage(String transId) {
        synchronized (data) {
            Map<String, Object> tx = transaction(transId);
            if (tx == null) return Reply.html(404, "Payment gateway", "<h1>Unknown transaction</h1>");
            StringBuilder rows = new StringBuilder();
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, Object> c : maps(tx.get("childTransactions"))) {
                total = total.add(amount(c.get("childGrossAmount")));
                rows.append("<tr><td>").append(esc(str(c, "childAccountNumber"))).append("</td><td>")
                        .append(esc(str(c, "childSystemName"))).append("</td><td>")
                        .append(money(amount(c.get("childGrossAmount")))).append("</td></tr>");
            }
            String status = str(tx, "status");
            return Reply.html(200, "Payment gateway", "<h1>Payment gateway (stand-in)</h1><p>Transaction <b id=\"transID\">"
                    + esc(str(tx, "transID")) + "</b> for " + esc(str(tx, "customerName")) + " ("
                    + esc(str(tx, "customerEmail")) + "): " + esc(str(tx, "description")) + "</p>"
                    + "<table border=\"1\"><tr><th>Account</th><th>System</th><th>Amount (MYR)</th></tr>" + rows + "</table>"
                    + "<p>Total: MYR <span id=\"total\">" + money(total) + "</span></p><p>Status: <span id=\"status\">"
                    + esc(status) + "</span> (" + (status.equalsIgnoreCase("S") ? "paid" : "not paid") + ")</p>"
                    + "<p>This stand-in charges nothing: the transaction stays unpaid unless test code marks it paid.</p>"
                    + "<p><a id=\"return\" href=\"" + RETURN_URL + "\">Return to merchant</a></p>");
        }
    }

    private static Reply coverageView(Map<String, String> q) {
        String lat = q.getOrDefault("lat", ""), lng = q.getOrDefault("lng", "");
        if (lat.isBlank() || lng.isBlank()) return Reply.html(400, "Coverage map", "<h1>lat and lng are required</h1>");
        return Reply.html(200, "Coverage map", "<h1>Coverage map (stand-in)</h1><p>Coverage around latitude <span id=\"lat\">"
                + esc(lat) + "</span>, longitude <span id=\"lng\">" + esc(lng) + "</span></p><p>Device: <span id=\"device\">"
                + esc(q.getOrDefault("device", "")) + "</span></p>");
    }

    // ---------------------------------------------------------------- data helpers

    record Acct(Map<String, Object> customer, Map<String, Object> billing) { }
    private Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : maps(data.get("users"))) if (email(u).equalsIgnoreCase(email.trim())) return u;
        return null;
    }
    private static String email(Map<String, Object> user) { return str(mapOrEmpty(user.get("profile")), "Email"); }
    private static Acct findAccount(Map<String, Object> user, String accountNo) {
        for (Map<String, Object> c : maps(user.get("customerAccounts"))) {
            Map<String, Object> b = byKey(c.get("BillingAccounts"), "AccountNumber", accountNo);
            if (b != null) return new Acct(c, b);
        }
        return null;
    }
    private static Acct account(Map<String, Object> user, String accountNo) {
        Acct a = findAccount(user, accountNo);
        if (a == null) throw new Invalid("billing account " + accountNo + " is not the user's");
        return a;
    }
    private static void checkSystem(Acct a, String system) {
        if (!str(a.customer, "SystemName").equalsIgnoreCase(system.trim())) throw new Invalid("wrong system name " + system);
    }
    private static void checkIdValue(Acct a, String idValue) {
        if (!idValue.isBlank() && !idValue.equals(str(a.customer, "TMCustomerIDNumber"))) throw new Invalid("id value mismatch");
    }
    private static void checkCustomerId(Map<String, Object> user, String idNum) {
        if (str(mapOrEmpty(user.get("profile")), "IdValue").equals(idNum)
                || byKey(user.get("customerAccounts"), "TMCustomerIDNumber", idNum) != null) return;
        throw new Invalid("customer id " + idNum + " is not the user's");
    }
    private static Map<String, Object> invoiceProfile(Map<String, Object> billing) {
        if (map(billing.get("InvoiceProfileIntegration")) == null) billing.put("InvoiceProfileIntegration", new LinkedHashMap<>());
        return map(billing.get("InvoiceProfileIntegration"));
    }
    private Map<String, Object> transaction(String id) { return byKey(data.get("transactions"), "transID", id.trim()); }
    private static BigDecimal outstanding(Map<String, Object> billing) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> b : maps(billing.get("bills"))) sum = sum.add(num(b.get("amount")));
        for (Map<String, Object> p : maps(billing.get("payments"))) sum = sum.subtract(num(p.get("amount")));
        return sum;
    }
    private String newServiceRequest(String type, String accountNo, Map<String, Object> user, Map<String, Object> details) {
        List<Object> all = listIn(data, "serviceRequests");
        String sr = "SR" + (2000000 + all.size() + 1);
        all.add(obj("SRNumber", sr, "type", type, "BillingAccountNo", accountNo, "user", email(user), "created", now(),
                "request", details));
        return sr;
    }
    /** The body without the envelope fields, for the record. */
    private static Map<String, Object> request(Map<String, Object> body) {
        Map<String, Object> copy = new LinkedHashMap<>(body);
        copy.remove("appSource");
        copy.remove("androidVersion");
        return copy;
    }

    // ---------------------------------------------------------------- small utilities

    static Map<String, Object> success(Map<String, Object> response) { return obj("status", "SUCCESS", "code", 200, "response", response); }
    static Map<String, Object> failed(int code, String msg) { return obj("status", "FAILED", "code", code, "errorMessage", msg, "response", null); }
    static Map<String, Object> ok() { return obj("Type", "Ok", "Code", 200); }
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : null; }
    static Map<String, Object> mapOrEmpty(Object o) { return map(o) == null ? new LinkedHashMap<>() : map(o); }
    /** A new list of the map elements of a list (the maps themselves are live). */
    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof Collection<?> c) for (Object e : c) if (map(e) != null) out.add(map(e));
        return out;
    }
    /** The first map of a list whose key reads as the value (ignoring case). */
    static Map<String, Object> byKey(Object list, String key, String value) {
        for (Map<String, Object> m : maps(list)) if (str(m, key).equalsIgnoreCase(value)) return m;
        return null;
    }
    @SuppressWarnings("unchecked")
    static List<Object> listIn(Map<String, Object> m, String key) {
        if (!(m.get(key) instanceof List)) m.put(key, new ArrayList<>());
        return (List<Object>) m.get(key);
    }
    /** The named fields of a map, as strings (absent ones as ""). */
    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, str(m, k));
        return out;
    }
    /** A deep copy through JSON, so answers never share structure with the data. */
    static Object copy(Object o) { return Json.parse(Json.write(o == null ? new ArrayList<>() : o)); }
    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v == null) return "";
        if (v instanceof Double d && d == Math.rint(d) && !d.isInfinite()) return String.valueOf(d.longValue());
        return v instanceof BigDecimal b ? b.toPlainString() : String.valueOf(v);
    }
    static String required(Map<String, Object> m, String key) {
        if (str(m, key).isBlank()) throw new Invalid(key + " is required");
        return str(m, key);
    }
    static BigDecimal num(Object o) {
        String t = o == null ? "" : String.valueOf(o).trim();
        return t.matches("-?[0-9]+(\\.[0-9]+)?([eE][-+]?[0-9]+)?") ? new BigDecimal(t) : BigDecimal.ZERO;
    }
    /** A money amount from a request: must be a number. */
    static BigDecimal amount(Object o) {
        if (o == null || !String.valueOf(o).trim().matches("-?[0-9]+(\\.[0-9]+)?")) throw new Invalid("bad amount " + o);
        return new BigDecimal(String.valueOf(o).trim());
    }
    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static boolean truthy(Object o) { return Boolean.TRUE.equals(o) || "true".equalsIgnoreCase(String.valueOf(o)); }
    static boolean usable(String s) { return !s.isBlank() && !s.equals("-") && !s.equalsIgnoreCase("null"); }
    static String now() { return LocalDateTime.now().format(STAMP); }
    static String enc(String s) { return URLEncoder.encode(s, UTF_8); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static Map<String, String> query(URI uri) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String part : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            int eq = part.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : part.substring(eq + 1), UTF_8));
        }
        return q;
    }
    /** Dotted versions compared part by part as numbers: "1.10" > "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? versionPart(x[i]) : 0, q = i < y.length ? versionPart(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
    private static int versionPart(String s) {
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : digits.length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(digits);
    }
    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, k = 0; i >= 0; i--, k++) {
            int n = (digits.charAt(i) - '0') * (k % 2 == 1 ? 2 : 1);
            sum += n > 9 ? n - 9 : n;
        }
        return sum % 10 == 0;
    }
    static String cardType(String number) {
        for (Map.Entry<String, String> e : CARD_TYPES.entrySet()) if (number.matches(e.getValue())) return e.getKey();
        return null;
    }
    static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF (Helvetica 12pt) showing the given lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td\n");
        for (String line : lines) {
            text.append('(');
            for (char c : line.toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') text.append('\\');
                text.append(c >= 32 && c < 127 ? c : '?');
            }
            text.append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;
        private Json(String s) { this.s = s; }
        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            if (p.i < p.s.length() && !p.s.substring(p.i).isBlank()) throw p.error("trailing characters");
            return v;
        }
        private IllegalArgumentException error(String m) { return new IllegalArgumentException("JSON " + m + " at offset " + i); }
        private boolean next(char c) {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= s.length() || s.charAt(i) != c) return false;
            i++;
            return true;
        }
        private void expect(char c) { if (!next(c)) throw error("expected '" + c + "'"); }
        private Object value() {
            if (next('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (next('}')) return m;
                do {
                    if (!next('"')) throw error("expected a key");
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (next(','));
                expect('}');
                return m;
            }
            if (next('[')) {
                List<Object> l = new ArrayList<>();
                if (next(']')) return l;
                do l.add(value()); while (next(','));
                expect(']');
                return l;
            }
            if (next('"')) return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                return n.matches("-?[0-9]{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw error("bad value '" + n + "'");
            }
        }
        /** The rest of a string whose opening quote was read. */
        private String string() {
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                } else if (i < s.length()) {
                    char e = s.charAt(i++);
                    int at = "ntrbf".indexOf(e);
                    if (at >= 0) {
                        b.append("\n\t\r\b\f".charAt(at));
                    } else if (e == 'u' && i + 4 <= s.length()) {
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    } else {
                        b.append(e);
                    }
                }
            }
        }
        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }
        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map<?, ?> m) {
                String sep = "{";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    b.append(sep);
                    sep = ",";
                    quote(String.valueOf(e.getKey()), b);
                    write(e.getValue(), b.append(':'));
                }
                b.append(m.isEmpty() ? "{}" : "}");
            } else if (o instanceof Collection<?> c) {
                String sep = "[";
                for (Object e : c) {
                    write(e, b.append(sep));
                    sep = ",";
                }
                b.append(c.isEmpty() ? "[]" : "]");
            } else if (o == null || o instanceof Double d && (d.isNaN() || d.isInfinite())) {
                b.append("null");
            } else if (o instanceof Number || o instanceof Boolean) {
                b.append(o instanceof BigDecimal d ? d.toPlainString() : o.toString());
            } else {
                quote(String.valueOf(o), b);
            }
        }
        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
