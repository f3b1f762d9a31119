// Stand-in for the Chargeo server (part of the server stand-in in this package): it runs on this machine only.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.evralia.chargeo.transport.TBaseResponse;
import no.evralia.chargeo.transport.TCCPayDeleteCreditCardResponse;
import no.evralia.chargeo.transport.TCCPayDeletePaymentOptionRequest;
import no.evralia.chargeo.transport.TCCPayFinalizeCreateCreditCardResponse;
import no.evralia.chargeo.transport.TCCPayInitCreateCreditCardResponse;
import no.evralia.chargeo.transport.TChargePoint;
import no.evralia.chargeo.transport.TChargingHistoryItem;
import no.evralia.chargeo.transport.TChargingHistoryRequest;
import no.evralia.chargeo.transport.TChargingHistoryResponse;
import no.evralia.chargeo.transport.TChargingPrice;
import no.evralia.chargeo.transport.TChargingPriceResponse;
import no.evralia.chargeo.transport.TChargingRFID;
import no.evralia.chargeo.transport.TChargingRFIDRequest;
import no.evralia.chargeo.transport.TChargingRFIDResponse;
import no.evralia.chargeo.transport.TChargingRFIDsResponse;
import no.evralia.chargeo.transport.TChargingReceiptRequest;
import no.evralia.chargeo.transport.TChargingStatus;
import no.evralia.chargeo.transport.TChargingStatusRequest;
import no.evralia.chargeo.transport.TChargingStatusResponse;
import no.evralia.chargeo.transport.TClientReAuthRequest;
import no.evralia.chargeo.transport.TClientReAuthResponse;
import no.evralia.chargeo.transport.TClientVerificationResponse;
import no.evralia.chargeo.transport.TConnector;
import no.evralia.chargeo.transport.TConnectorStatus;
import no.evralia.chargeo.transport.TDetailedUserProfile;
import no.evralia.chargeo.transport.TDetailedUserProfileResponse;
import no.evralia.chargeo.transport.TDiscount;
import no.evralia.chargeo.transport.TDiscountHolder;
import no.evralia.chargeo.transport.TDiscountReceipt;
import no.evralia.chargeo.transport.TDiscountType;
import no.evralia.chargeo.transport.TExFacilitiesResponse;
import no.evralia.chargeo.transport.TFacilitiesResponse;
import no.evralia.chargeo.transport.TFacility;
import no.evralia.chargeo.transport.TInspectionPlanResponse;
import no.evralia.chargeo.transport.TInspectionPrivilegeResponse;
import no.evralia.chargeo.transport.TInspectionReport;
import no.evralia.chargeo.transport.TMsisdnSingleUseCodeRequest;
import no.evralia.chargeo.transport.TMsisdnSingleUseCodeVerificationRequest;
import no.evralia.chargeo.transport.TOffer;
import no.evralia.chargeo.transport.TOfferRequest;
import no.evralia.chargeo.transport.TOfferResponse;
import no.evralia.chargeo.transport.TOfferType;
import no.evralia.chargeo.transport.TPaymentOption;
import no.evralia.chargeo.transport.TPaymentOptionCategory;
import no.evralia.chargeo.transport.TPaymentOptionsResponse;
import no.evralia.chargeo.transport.TResultCode;
import no.evralia.chargeo.transport.TScanStatus;
import no.evralia.chargeo.transport.TScanStatusResponse;
import no.evralia.chargeo.transport.TStartChargingRequest;
import no.evralia.chargeo.transport.TStartChargingResponse;
import no.evralia.chargeo.transport.TStartScanReq;
import no.evralia.chargeo.transport.TStartScanResponse;
import no.evralia.chargeo.transport.TStopChargingRequest;
import no.evralia.chargeo.transport.TStopChargingResponse;
import no.evralia.chargeo.transport.TUserFeature;
import no.evralia.chargeo.transport.TUserProfile;
import no.evralia.chargeo.transport.TUserProfileResponse;
import no.evralia.chargeo.transport.TUserProfileUpdateRequest;
import no.evralia.chargeo.transport.TUserRatingResponse;

/**
 * Stand-in for the Chargeo server (https://ev-service.example). It answers every request of the app
 * on 127.0.0.1 from its own in-memory state; facilities come from /server/facilities.json.
 * Plain Gson JSON, never gzip. Started by start(port): the tests with port 0, build/start.sh with its PORT.
 *
 * Rules:
 * - Sign-in: client/suc-request makes a 4-digit code per phone number and prints it to System.out (the SMS).
 *   Phone numbers are keyed by their digits only ("+47 412 34 569" = "4741234569").
 * - Inspection privilege: a phone number whose last digit is 9 has it.
 * - Payment options: a new user has none, but one whose phone number ends in 7 starts with a BUSINESS option
 *   ("Company account"); cards are added by card registration.
 * - Every request but sign-in, reauth, facilities, inspection privilege and the card page needs a known X-Token,
 *   otherwise it answers errorCode SESSION_NOT_FOUND.
 * - Charging: WAITING for the first 3 s after start, then CHARGING at 22 kW (50 kW on CCS and CHAdeMO),
 *   250 øre per kWh, less the facility's PERCENTAGE discounts; FINISHED on stop. Only AVAILABLE connectors start;
 *   a charge makes its connector OCCUPIED until stopped.
 * - History: the user's ended charges, newest first, 10 per page; the cursor is the offset of the next page.
 * - Accumulating offers: when a charge ends at a facility whose operator id is that of an active ACCUMULATING_DISCOUNT
 *   offer of the user, the offer's count goes up by 1 (after range it starts again at 1) and its balance by the charge's
 *   price; the charge's history item gets an ACCUMULATING discount receipt with the offer's name, range and new count,
 *   amountCents 0, the price as accumulatedBalanceCentsForCharging and the new balance as accumulatedBalanceCentsTotal.
 * - User rating: startRating once the user has 1 ended charge.
 * - RFID scanner: the tag number is made up at the start of the scan; the 1st status poll answers CREATED,
 *   the 2nd SCANNED, later ones CONFIRMED. pollingInterval and waitTime are 500 ms, duration 60000 ms.
 * - Operator logos: the data file gives logo paths, which this server answers (static/operators/...) with one
 *   placeholder image; the app gets them as addresses on this server.
 * - Card registration: cc/init gives a page of this server (ccpay/page) whose form and links lead to
 *   chargeo://ccpayinit?transactionId=..&responseCode=OK|CANCEL&cardNumber=..; cc/final adds the card.
 */
public class ServerStandIn {

    static final long WAITING_MILLIS = 3000;
    static final double POWER_KW = 22.0;
    static final double FAST_POWER_KW = 50.0;
    static final int PRICE_ORE_PER_KWH = 250;
    static final int HISTORY_PAGE_SIZE = 10;
    static final int RATING_AFTER_CHARGES = 1;
    static final char INSPECTOR_LAST_DIGIT = '9';
    static final char BUSINESS_LAST_DIGIT = '7';
    static final String SCAN_POLLING_INTERVAL = "500";
    static final String SCAN_WAIT_TIME = "500";
    static final String SCAN_DURATION = "60000";
    static final String ACCOUNT_CLASS = "Normal";

    public static class Receipt {
        public final String chargingId;
        public final String emailReceiver;
        public final long userId;

        Receipt(String chargingId, String emailReceiver, long userId) {
            this.chargingId = chargingId;
            this.emailReceiver = emailReceiver;
            this.userId = userId;
        }
    }

    public static class Photo {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Photo(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static class InspectionReportRecord {
        public final String facilityId;
        public final TInspectionReport report;
        public final List<Photo> photos;

        InspectionReportRecord(String facilityId, TInspectionReport report, List<Photo> photos) {
            this.facilityId = facilityId;
            this.report = report;
            this.photos = photos;
        }
    }

    static class User {
        long id;
        String phone;
        List<String> refreshTokens = new ArrayList<>();
        TDetailedUserProfile profile = new TDetailedUserProfile();
        List<TPaymentOption> paymentOptions = new ArrayList<>();
        TOffer[] offers;
        List<TChargingRFID> rfids = new ArrayList<>();
        List<Charge> charges = new ArrayList<>();
    }

    static class Charge {
        String id;
        User user;
        TConnector connector;
        TFacility facility;
        String regNo;
        TPaymentOptionCategory paymentCategory;
        String paymentCaption;
        long start;
        Long end;
        TChargingStatus status = TChargingStatus.WAITING;
        double power;
        double kwh;
        long durationSeconds;
        int priceCents;
        int discountCents;
        TDiscountReceipt accumulatingReceipt;
    }

    static class Scan {
        String id;
        User user;
        String chargePointName;
        String rfid;
        int polls;
    }

    static class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        String contentType;
        String token;
        String host;
        String ifModifiedSince;
        byte[] body;

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static class Reply {
        int status;
        String contentType;
        byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final StandInData data = StandInData.load(gson);
    private final long startTime = System.currentTimeMillis();
    private long facilitiesModified = startTime;
    private final long exFacilitiesModified = startTime;

    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Charge> charges = new HashMap<>();
    private final Map<String, Scan> scans = new HashMap<>();
    private final Map<String, User> cardRegistrations = new HashMap<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<InspectionReportRecord> inspectionReports = new ArrayList<>();
    private long nextUserId = 1001;
    private int nextId = 1;

    private HttpServer server;
    private ExecutorService executor;

    public static ServerStandIn start(int port) {
        ServerStandIn standIn = new ServerStandIn();
        try {
            standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        standIn.executor = Executors.newCachedThreadPool();
        standIn.server.setExecutor(standIn.executor);
        standIn.server.createContext("/", standIn::handle);
        standIn.data.placeLogosOn("http://127.0.0.1:" + standIn.port());
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String lastCodeFor(String phone) {
        return lastCodes.get(digits(phone));
    }

    public synchronized List<Receipt> receipts() {
        return Collections.unmodifiableList(new ArrayList<>(receipts));
    }

    public synchronized List<InspectionReportRecord> inspectionReports() {
        return Collections.unmodifiableList(new ArrayList<>(inspectionReports));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = read(exchange);
            System.out.println("[server] " + req.method + " " + req.path);
            synchronized (this) {
                Object answer = route(req);
                reply = answer instanceof Reply ? (Reply) answer : json(200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TBaseResponse error = error("SERVER_ERROR", "Server error: " + e.getMessage());
            error.resultCode = TResultCode.TEMPORARY_ERROR;
            reply = json(500, error);
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod().toUpperCase(Locale.US);
        req.path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
        req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        req.token = exchange.getRequestHeaders().getFirst("X-Token");
        req.host = exchange.getRequestHeaders().getFirst("Host");
        req.ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            req.body = bytes.toByteArray();
        }
        return req;
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Object route(Req r) {
        String p = r.path;
        switch (r.method + " " + p) {
            case "POST client/suc-request":
                return requestCode(r);
            case "POST client/suc-verify":
                return verifyCode(r);
            case "POST client/reauth":
                return reauth(r);
            case "GET facilities":
                return facilities(r);
            case "GET facilities/external":
                return externalFacilities(r);
            case "GET ccpay/page":
                return cardPage(r);
        }
        if (r.method.equals("GET") && p.startsWith("static/operators/")) {
            return operatorLogo();
        }
        if (r.method.equals("GET") && p.startsWith("inspection/msisdn/")) {
            TInspectionPrivilegeResponse response = new TInspectionPrivilegeResponse();
            response.hasInspectionPrivilege = hasInspectionPrivilege(digits(p.substring("inspection/msisdn/".length())));
            return response;
        }

        User user = r.token == null ? null : tokens.get(r.token);
        if (user == null) {
            return error("SESSION_NOT_FOUND", "Session not found");
        }
        switch (r.method + " " + p) {
            case "POST charging/start":
                return startCharging(r, user);
            case "POST charging/status":
                return chargingStatus(r, user);
            case "POST charging/stop":
                return stopCharging(r, user);
            case "GET charging/price":
                return chargingPrice(r, user);
            case "POST charging/history":
                return history(r, user);
            case "POST charging/receipt":
                return receipt(r, user);
            case "GET ccpay/paymentoptions":
                return paymentOptions(user);
            case "GET ccpay/cc/init":
                return initCardRegistration(r, user);
            case "GET ccpay/cc/final":
                return finalizeCardRegistration(r, user);
            case "POST ccpay/cc/paymentoptions/delete":
                return deletePaymentOption(r, user);
            case "GET profile":
                return profile(user);
            case "GET user/profile":
                return detailedProfile(user);
            case "PUT user/profile":
                return editProfile(r, user);
            case "GET user/offers":
                return offers(user);
            case "PUT user/activate-offer":
                return setOfferActive(r, user, true);
            case "PUT user/deactivate-offer":
                return setOfferActive(r, user, false);
            case "GET user/rating":
                return rating(user);
            case "GET user-charging-rfid":
                return rfids(user);
            case "POST user-charging-rfid":
                return addRfid(r, user);
            case "PUT user-charging-rfid":
                return updateRfid(r, user);
            case "DELETE user-charging-rfid":
                return deleteRfid(r, user);
            case "POST user-charging-rfid-scanner":
                return startScan(r, user);
            case "GET user-charging-rfid-scanner":
                return scanStatus(r, user);
        }
        String[] segments = p.split("/");
        if (segments.length == 4 && segments[0].equals("inspection") && segments[1].equals("facilities")) {
            if (r.method.equals("GET") && segments[3].equals("plan")) {
                return inspectionPlan(segments[2], user);
            }
            if (r.method.equals("POST") && segments[3].equals("report")) {
                return inspectionReport(r, segments[2], user);
            }
        }
        return json(404, error("NOT_FOUND", "No such request: " + r.method + " " + p));
    }

    // Sign-in

    private Object requestCode(Req r) {
        TMsisdnSingleUseCodeRequest request = body(r, TMsisdnSingleUseCodeRequest.class);
        String phone = digits(request.phoneNumber);
        if (phone.isEmpty()) {
            return error("INVALID_PHONE_NUMBER", "The phone number is not valid");
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        pendingCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[server] SMS to " + request.phoneNumber + ": your Charge-O code is " + code);
        return new TBaseResponse();
    }

    private Object verifyCode(Req r) {
        TMsisdnSingleUseCodeVerificationRequest request = body(r, TMsisdnSingleUseCodeVerificationRequest.class);
        String phone = digits(request.phoneNumber);
        String code = pendingCodes.get(phone);
        if (code == null || !code.equals(request.code)) {
            return error("INVALID_CODE", "The code is not valid");
        }
        pendingCodes.remove(phone);
        User user = users.get(phone);
        if (user == null) {
            user = newUser(phone);
        }
        TClientVerificationResponse response = new TClientVerificationResponse();
        response.token = newToken(user);
        response.refreshToken = UUID.randomUUID().toString();
        user.refreshTokens.add(response.refreshToken);
        response.userId = user.id;
        return response;
    }

    private Object reauth(Req r) {
        TClientReAuthRequest request = body(r, TClientReAuthRequest.class);
        User user = users.get(digits(request.phoneNumber));
        if (user == null || !user.refreshTokens.contains(request.refreshToken)) {
            return error("INVALID_RE_AUTH_CREDENTIALS", "Please sign in again");
        }
        TClientReAuthResponse response = new TClientReAuthResponse();
        response.token = newToken(user);
        return response;
    }

    private User newUser(String phone) {
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.profile.id = String.valueOf(user.id);
        user.profile.accountClass = ACCOUNT_CLASS;
        user.offers = gson.fromJson(gson.toJson(data.offers), TOffer[].class);
        if (phone.charAt(phone.length() - 1) == BUSINESS_LAST_DIGIT) {
            TPaymentOption option = new TPaymentOption();
            option.paymentOptionId = "po-" + nextId++;
            option.caption = "Company account";
            option.category = TPaymentOptionCategory.BUSINESS;
            user.paymentOptions.add(option);
        }
        users.put(phone, user);
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private static boolean hasInspectionPrivilege(String phoneDigits) {
        return !phoneDigits.isEmpty() && phoneDigits.charAt(phoneDigits.length() - 1) == INSPECTOR_LAST_DIGIT;
    }

    // Facilities

    private Object facilities(Req r) {
        if (notModifiedSince(r, facilitiesModified)) {
            return new Reply(304, null, null);
        }
        TFacilitiesResponse response = new TFacilitiesResponse();
        response.facilities = data.facilities;
        response.plugTypeMapping = data.plugTypeMapping;
        return response;
    }

    private Object externalFacilities(Req r) {
        if (notModifiedSince(r, exFacilitiesModified)) {
            return new Reply(304, null, null);
        }
        TExFacilitiesResponse response = new TExFacilitiesResponse();
        response.facilities = data.externalFacilities;
        return response;
    }

    private static boolean notModifiedSince(Req r, long modified) {
        if (r.ifModifiedSince == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return modified / 1000 <= format.parse(r.ifModifiedSince).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private TFacility facility(String facilityId) {
        for (TFacility facility : data.facilities) {
            if (facility.id.equals(facilityId)) {
                return facility;
            }
        }
        return null;
    }

    private TFacility facilityOfConnector(String connectorId) {
        for (TFacility facility : data.facilities) {
            for (TChargePoint chargePoint : facility.chargePoints) {
                for (TConnector connector : chargePoint.connectors) {
                    if (connector.id.equals(connectorId)) {
                        return facility;
                    }
                }
            }
        }
        return null;
    }

    private static TConnector connector(TFacility facility, String connectorId) {
        for (TChargePoint chargePoint : facility.chargePoints) {
            for (TConnector connector : chargePoint.connectors) {
                if (connector.id.equals(connectorId)) {
                    return connector;
                }
            }
        }
        return null;
    }

    // Charging

    private Object startCharging(Req r, User user) {
        TStartChargingRequest request = body(r, TStartChargingRequest.class);
        if (activeCharge(user) != null) {
            return error("MULTIPLE_CHARGING_ATTEMPTS_ERROR", "A charge is already running");
        }
        TFacility facility = request.cpcId == null ? null : facilityOfConnector(request.cpcId);
        if (facility == null) {
            return error("CONNECTOR_NOT_FOUND", "Unknown connector " + request.cpcId);
        }
        TConnector connector = connector(facility, request.cpcId);
        if (connector.status != TConnectorStatus.AVAILABLE) {
            return error("CONNECTOR_NOT_AVAILABLE", "The connector is not available");
        }
        Charge charge = new Charge();
        charge.id = "charge-" + nextId++;
        charge.user = user;
        charge.connector = connector;
        charge.facility = facility;
        charge.regNo = request.regNo;
        charge.start = System.currentTimeMillis();
        TPaymentOption option = paymentOption(user, request.paymentOptionId);
        if (option != null) {
            charge.paymentCategory = option.category;
            charge.paymentCaption = option.caption;
        }
        connector.status = TConnectorStatus.OCCUPIED;
        facilitiesModified = charge.start;
        charges.put(charge.id, charge);
        user.charges.add(charge);
        TStartChargingResponse response = new TStartChargingResponse();
        response.chargingId = charge.id;
        return response;
    }

    private Object chargingStatus(Req r, User user) {
        TChargingStatusRequest request = body(r, TChargingStatusRequest.class);
        Charge charge;
        if (request.chargingId == null) {
            charge = activeCharge(user);
            if (charge == null) {
                return new TChargingStatusResponse();
            }
        } else {
            charge = charge(user, request.chargingId);
            if (charge == null) {
                return unknownCharge(request.chargingId);
            }
        }
        update(charge);
        TChargingStatusResponse response = new TChargingStatusResponse();
        response.chargingId = charge.id;
        response.cpcId = charge.connector.id;
        response.power = charge.power;
        response.energyDelivered = charge.kwh;
        response.kwh = charge.kwh;
        response.durationSeconds = charge.durationSeconds;
        response.priceCents = charge.priceCents;
        response.discountCents = charge.discountCents;
        response.status = charge.status;
        response.facility = charge.facility.name;
        return response;
    }

    private Object stopCharging(Req r, User user) {
        TStopChargingRequest request = body(r, TStopChargingRequest.class);
        Charge charge = charge(user, request.chargingId);
        if (charge == null) {
            return unknownCharge(request.chargingId);
        }
        if (charge.end == null) {
            update(charge);
            charge.end = System.currentTimeMillis();
            charge.status = TChargingStatus.FINISHED;
            charge.power = 0;
            charge.connector.status = TConnectorStatus.AVAILABLE;
            facilitiesModified = charge.end;
            accumulate(charge);
        }
        return new TStopChargingResponse();
    }

    private static void accumulate(Charge charge) {
        for (TOffer offer : charge.user.offers) {
            if (offer.isActive && offer.type == TOfferType.ACCUMULATING_DISCOUNT && offer.operator != null
                    && charge.facility.operator != null && offer.operator.id.equals(charge.facility.operator.id)) {
                offer.count = offer.count % offer.range + 1;
                offer.balanceCents += charge.priceCents;
                TDiscountReceipt receipt = new TDiscountReceipt();
                receipt.name = offer.name;
                receipt.type = TDiscountType.ACCUMULATING;
                receipt.range = offer.range;
                receipt.count = offer.count;
                receipt.amountCents = 0;
                receipt.accumulatedBalanceCentsForCharging = charge.priceCents;
                receipt.accumulatedBalanceCentsTotal = offer.balanceCents;
                charge.accumulatingReceipt = receipt;
            }
        }
    }

    private Object chargingPrice(Req r, User user) {
        String chargingId = r.params.get("chargingid");
        Charge charge = charge(user, chargingId);
        if (charge == null) {
            return unknownCharge(chargingId);
        }
        update(charge);
        TChargingPrice price = new TChargingPrice();
        price.priceInNorwegianOre = charge.priceCents;
        if (charge.facility.discounts != null && charge.facility.discounts.length > 0) {
            price.discount = new TDiscountHolder();
            price.discount.title = "Rabatt";
            price.discount.message = String.format(new Locale("nb", "NO"), "Rabatt på denne ladingen: %.2f kr", charge.discountCents / 100.0);
            price.discount.discounts = charge.facility.discounts;
        }
        TChargingPriceResponse response = new TChargingPriceResponse();
        response.chargingPrice = price;
        return response;
    }

    private Object history(Req r, User user) {
        TChargingHistoryRequest request = body(r, TChargingHistoryRequest.class);
        List<Charge> ended = new ArrayList<>();
        for (Charge charge : user.charges) {
            if (charge.end != null) {
                ended.add(charge);
            }
        }
        ended.sort((a, b) -> Long.compare(b.end, a.end));
        int offset = 0;
        if (request.cursor != null) {
            try {
                offset = Integer.parseInt(request.cursor);
            } catch (NumberFormatException e) {
                return error("INVALID_CURSOR", "Invalid history cursor");
            }
        }
        int end = Math.min(ended.size(), offset + HISTORY_PAGE_SIZE);
        List<TChargingHistoryItem> items = new ArrayList<>();
        for (int i = offset; i < end; i++) {
            items.add(historyItem(ended.get(i)));
        }
        TChargingHistoryResponse response = new TChargingHistoryResponse();
        response.items = items.toArray(new TChargingHistoryItem[0]);
        response.cursor = end < ended.size() ? String.valueOf(end) : null;
        return response;
    }

    private TChargingHistoryItem historyItem(Charge charge) {
        TChargingHistoryItem item = new TChargingHistoryItem();
        item.chargingId = charge.id;
        item.startTime = dateTime(charge.start);
        item.endTime = dateTime(charge.end);
        item.cpcId = charge.connector.id;
        item.priceCents = charge.priceCents;
        item.facility = charge.facility.name;
        item.operatorLogoUrl = charge.facility.operator == null ? null : charge.facility.operator.logoUrl;
        item.energyDelivered = charge.kwh;
        item.kwh = charge.kwh;
        item.regNo = charge.regNo;
        item.paymentCategory = charge.paymentCategory;
        item.paymentCaption = charge.paymentCaption;
        item.discountCents = charge.discountCents;
        List<TDiscountReceipt> discountReceipts = new ArrayList<>();
        for (TDiscount discount : percentageDiscounts(charge.facility)) {
            TDiscountReceipt receipt = new TDiscountReceipt();
            receipt.name = discount.name;
            receipt.type = discount.type;
            receipt.amountCents = percentOf(charge.priceCents, discount);
            discountReceipts.add(receipt);
            if (item.discountName == null) {
                item.discountName = discount.name;
            }
        }
        if (charge.accumulatingReceipt != null) {
            discountReceipts.add(charge.accumulatingReceipt);
        }
        item.discountReceipts = discountReceipts.toArray(new TDiscountReceipt[0]);
        return item;
    }

    private Object receipt(Req r, User user) {
        TChargingReceiptRequest request = body(r, TChargingReceiptRequest.class);
        if (charge(user, request.chargingId) == null) {
            return unknownCharge(request.chargingId);
        }
        receipts.add(new Receipt(request.chargingId, request.emailReceiver, user.id));
        System.out.println("[server] receipt for " + request.chargingId + " sent to " + request.emailReceiver);
        return new TBaseResponse();
    }

    private Charge activeCharge(User user) {
        for (Charge charge : user.charges) {
            update(charge);
            if (charge.status == TChargingStatus.WAITING || charge.status == TChargingStatus.CHARGING) {
                return charge;
            }
        }
        return null;
    }

    private Charge charge(User user, String chargingId) {
        Charge charge = chargingId == null ? null : charges.get(chargingId);
        return charge != null && charge.user == user ? charge : null;
    }

    private TBaseResponse unknownCharge(String chargingId) {
        return error("UNKNOWN_CHARGING_ERROR", "Unknown charge " + chargingId);
    }

    private void update(Charge charge) {
        if (charge.end != null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - charge.start;
        charge.durationSeconds = elapsed / 1000;
        if (elapsed < WAITING_MILLIS) {
            charge.status = TChargingStatus.WAITING;
            charge.power = 0;
            charge.kwh = 0;
        } else {
            charge.status = TChargingStatus.CHARGING;
            charge.power = "CCS".equals(charge.connector.type) || "CHAdeMO".equals(charge.connector.type) ? FAST_POWER_KW : POWER_KW;
            charge.kwh = Math.round(charge.power * (elapsed - WAITING_MILLIS) / 3600.0) / 1000.0;
        }
        charge.priceCents = (int) Math.round(charge.kwh * PRICE_ORE_PER_KWH);
        charge.discountCents = 0;
        for (TDiscount discount : percentageDiscounts(charge.facility)) {
            charge.discountCents += percentOf(charge.priceCents, discount);
        }
    }

    private static List<TDiscount> percentageDiscounts(TFacility facility) {
        List<TDiscount> discounts = new ArrayList<>();
        if (facility.discounts != null) {
            for (TDiscount discount : facility.discounts) {
                if (discount.type == TDiscountType.PERCENTAGE) {
                    discounts.add(discount);
                }
            }
        }
        return discounts;
    }

    private static int percentOf(int cents, TDiscount discount) {
        return (int) Math.round(cents * Double.parseDouble(discount.value) / 100.0);
    }

    // Payment

    private Object paymentOptions(User user) {
        TPaymentOptionsResponse response = new TPaymentOptionsResponse();
        response.paymentOptions = user.paymentOptions.toArray(new TPaymentOption[0]);
        return response;
    }

    private Object initCardRegistration(Req r, User user) {
        String transactionId = "reg-" + nextId++;
        cardRegistrations.put(transactionId, user);
        String host = r.host != null ? r.host : "127.0.0.1:" + port();
        TCCPayInitCreateCreditCardResponse response = new TCCPayInitCreateCreditCardResponse();
        response.redirectUrl = "http://" + host + "/ccpay/page?transactionId=" + transactionId;
        return response;
    }

    private Object cardPage(Req r) {
        String transactionId = r.params.get("transactionId");
        if (transactionId == null || !cardRegistrations.containsKey(transactionId)) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body>Unknown card registration</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String done = "chargeo://ccpayinit?transactionId=" + transactionId;
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Registrer kort</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>\n"
                + "<h1>Registrer betalingskort</h1>\n"
                + "<form id=\"card\" action=\"chargeo://ccpayinit\" method=\"get\">\n"
                + "<input type=\"hidden\" name=\"transactionId\" value=\"" + transactionId + "\">\n"
                + "<input type=\"hidden\" name=\"responseCode\" value=\"OK\">\n"
                + "<label>Kortnummer <input name=\"cardNumber\" value=\"4111111111111111\"></label>\n"
                + "<button type=\"submit\">Registrer</button>\n"
                + "</form>\n"
                + "<p><a id=\"ok\" href=\"" + done + "&responseCode=OK&cardNumber=4111111111111111\">Registrer testkort</a></p>\n"
                + "<p><a id=\"cancel\" href=\"" + done + "&responseCode=CANCEL\">Avbryt</a></p>\n"
                + "</body></html>\n";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply operatorLogo() {
        try (InputStream in = ServerStandIn.class.getResourceAsStream("/server/operator-logo.png")) {
            return new Reply(200, "image/png", in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object finalizeCardRegistration(Req r, User user) {
        String transactionId = r.params.get("transactionId");
        if (transactionId == null || cardRegistrations.get(transactionId) != user) {
            return error("REGISTRATION_NOT_FOUND", "The card registration was not found");
        }
        cardRegistrations.remove(transactionId);
        if (!"OK".equals(r.params.get("responseCode"))) {
            return error("REGISTRATION_CANCELLED", "The card registration was cancelled");
        }
        String cardNumber = digits(r.params.get("cardNumber"));
        if (cardNumber.length() < 4) {
            return error("INVALID_CARD", "The card number is not valid");
        }
        TPaymentOption option = new TPaymentOption();
        option.paymentOptionId = "po-" + nextId++;
        option.caption = "**** **** **** " + cardNumber.substring(cardNumber.length() - 4);
        option.category = TPaymentOptionCategory.PRIVATE;
        user.paymentOptions.add(option);
        TCCPayFinalizeCreateCreditCardResponse response = new TCCPayFinalizeCreateCreditCardResponse();
        response.paymentOptionId = option.paymentOptionId;
        response.maskedCreditCardNumber = option.caption;
        return response;
    }

    private Object deletePaymentOption(Req r, User user) {
        TCCPayDeletePaymentOptionRequest request = body(r, TCCPayDeletePaymentOptionRequest.class);
        TPaymentOption option = paymentOption(user, request.paymentOptionId);
        if (option == null) {
            return error("PAYMENT_OPTION_NOT_FOUND", "The payment card was not found");
        }
        user.paymentOptions.remove(option);
        return new TCCPayDeleteCreditCardResponse();
    }

    private static TPaymentOption paymentOption(User user, String paymentOptionId) {
        for (TPaymentOption option : user.paymentOptions) {
            if (option.paymentOptionId.equals(paymentOptionId)) {
                return option;
            }
        }
        return null;
    }

    // Profile, offers, rating

    private Object profile(User user) {
        TUserProfileResponse response = new TUserProfileResponse();
        response.userProfile = new TUserProfile();
        response.userProfile.accountClass = user.profile.accountClass;
        return response;
    }

    private Object detailedProfile(User user) {
        TDetailedUserProfileResponse response = new TDetailedUserProfileResponse();
        response.userProfile = user.profile;
        response.features = new TUserFeature[]{TUserFeature.OFFERS, TUserFeature.USER_RFID_TAG};
        return response;
    }

    private Object editProfile(Req r, User user) {
        TUserProfileUpdateRequest request = body(r, TUserProfileUpdateRequest.class);
        if (request.userProfile != null) {
            user.profile.firstName = request.userProfile.firstName;
            user.profile.lastName = request.userProfile.lastName;
            user.profile.email = request.userProfile.email;
        }
        return new TBaseResponse();
    }

    private Object offers(User user) {
        TOfferResponse response = new TOfferResponse();
        response.offers = user.offers;
        return response;
    }

    private Object setOfferActive(Req r, User user, boolean active) {
        TOfferRequest request = body(r, TOfferRequest.class);
        for (TOffer offer : user.offers) {
            if (offer.id.equals(request.offerId)) {
                offer.isActive = active;
                return new TBaseResponse();
            }
        }
        return error("OFFER_NOT_FOUND", "The offer was not found");
    }

    private Object rating(User user) {
        int ended = 0;
        for (Charge charge : user.charges) {
            if (charge.end != null) {
                ended++;
            }
        }
        TUserRatingResponse response = new TUserRatingResponse();
        response.startRating = ended >= RATING_AFTER_CHARGES;
        return response;
    }

    // RFID tags and scanner

    private Object rfids(User user) {
        TChargingRFIDsResponse response = new TChargingRFIDsResponse();
        response.rfids = user.rfids.toArray(new TChargingRFID[0]);
        return response;
    }

    private Object addRfid(Req r, User user) {
        TChargingRFIDRequest request = body(r, TChargingRFIDRequest.class);
        if (request.rfid == null || request.rfid.rfid == null) {
            return error("INVALID_RFID", "The RFID tag number is missing");
        }
        if (rfidOwner(request.rfid.rfid, null) != null) {
            return error("RFID_ALREADY_EXISTS", "The RFID tag is already registered");
        }
        TChargingRFID rfid = new TChargingRFID();
        rfid.id = "rfid-" + nextId++;
        rfid.rfid = request.rfid.rfid;
        rfid.name = request.rfid.name;
        user.rfids.add(rfid);
        return rfidResponse(rfid);
    }

    private Object updateRfid(Req r, User user) {
        TChargingRFIDRequest request = body(r, TChargingRFIDRequest.class);
        TChargingRFID rfid = request.rfid == null ? null : rfid(user, request.rfid.id);
        if (rfid == null) {
            return error("RFID_NOT_FOUND", "The RFID tag was not found");
        }
        if (request.rfid.rfid != null && rfidOwner(request.rfid.rfid, rfid.id) != null) {
            return error("RFID_ALREADY_EXISTS", "The RFID tag is already registered");
        }
        if (request.rfid.rfid != null) {
            rfid.rfid = request.rfid.rfid;
        }
        rfid.name = request.rfid.name;
        return rfidResponse(rfid);
    }

    private Object deleteRfid(Req r, User user) {
        TChargingRFIDRequest request = body(r, TChargingRFIDRequest.class);
        TChargingRFID rfid = request.rfid == null ? null : rfid(user, request.rfid.id);
        if (rfid == null) {
            return error("RFID_NOT_FOUND", "The RFID tag was not found");
        }
        user.rfids.remove(rfid);
        return rfidResponse(rfid);
    }

    private static TChargingRFIDResponse rfidResponse(TChargingRFID rfid) {
        TChargingRFIDResponse response = new TChargingRFIDResponse();
        response.rfid = rfid;
        return response;
    }

    private static TChargingRFID rfid(User user, String id) {
        for (TChargingRFID rfid : user.rfids) {
            if (rfid.id.equals(id)) {
                return rfid;
            }
        }
        return null;
    }

    private User rfidOwner(String number, String exceptId) {
        for (User user : users.values()) {
            for (TChargingRFID rfid : user.rfids) {
                if (rfid.rfid.equalsIgnoreCase(number) && !rfid.id.equals(exceptId)) {
                    return user;
                }
            }
        }
        return null;
    }

    private Object startScan(Req r, User user) {
        TStartScanReq request = body(r, TStartScanReq.class);
        Scan scan = new Scan();
        scan.id = "scan-" + nextId++;
        scan.user = user;
        scan.chargePointName = request.chargePointName;
        do {
            scan.rfid = String.format(Locale.US, "%08X", random.nextInt());
        } while (rfidOwner(scan.rfid, null) != null);
        scans.put(scan.id, scan);
        System.out.println("[server] RFID scan " + scan.id + " on " + scan.chargePointName + " will read " + scan.rfid);
        TStartScanResponse response = new TStartScanResponse();
        response.scanId = scan.id;
        response.pollingInterval = SCAN_POLLING_INTERVAL;
        response.duration = SCAN_DURATION;
        return response;
    }

    private Object scanStatus(Req r, User user) {
        Scan scan = scans.get(r.params.get("scanId"));
        if (scan == null || scan.user != user) {
            return error("SCAN_NOT_FOUND", "The RFID scan was not found");
        }
        scan.polls++;
        TScanStatusResponse response = new TScanStatusResponse();
        response.scanId = scan.id;
        response.waitTime = SCAN_WAIT_TIME;
        if (scan.polls == 1) {
            response.status = TScanStatus.CREATED;
        } else {
            response.status = scan.polls == 2 ? TScanStatus.SCANNED : TScanStatus.CONFIRMED;
            response.rfid = scan.rfid;
        }
        return response;
    }

    // Inspection

    private Object inspectionPlan(String facilityId, User user) {
        TFacility facility = facility(facilityId);
        if (facility == null) {
            return error("FACILITY_NOT_FOUND", "Unknown facility " + facilityId);
        }
        if (!hasInspectionPrivilege(user.phone)) {
            return error("NO_INSPECTION_PRIVILEGE", "You may not inspect facilities");
        }
        List<String> instructions = new ArrayList<>();
        Collections.addAll(instructions, data.inspectionInstructions);
        for (TChargePoint chargePoint : facility.chargePoints) {
            instructions.add("Kontroller ladepunkt " + chargePoint.id);
        }
        TInspectionPlanResponse response = new TInspectionPlanResponse();
        response.inspectionPlanId = "plan-" + facility.id;
        response.instructions = instructions.toArray(new String[0]);
        response.createDate = dateTime(startTime);
        return response;
    }

    private Object inspectionReport(Req r, String facilityId, User user) {
        if (facility(facilityId) == null) {
            return error("FACILITY_NOT_FOUND", "Unknown facility " + facilityId);
        }
        if (!hasInspectionPrivilege(user.phone)) {
            return error("NO_INSPECTION_PRIVILEGE", "You may not inspect facilities");
        }
        boolean multipart = r.contentType != null && r.contentType.toLowerCase(Locale.US).startsWith("multipart/form-data");
        Map<String, String> params = new LinkedHashMap<>(r.params);
        if (!params.containsKey("inspectionReport") && !multipart) {
            parseQuery(r.bodyText().trim(), params);
        }
        String json = params.get("inspectionReport");
        TInspectionReport report = json == null ? null : gson.fromJson(json, TInspectionReport.class);
        if (report == null) {
            return error("INVALID_REPORT", "The inspection report is missing");
        }
        List<Photo> photos = new ArrayList<>();
        if (multipart) {
            for (Multipart.Part part : Multipart.parse(r.contentType, r.body)) {
                if ("files".equals(part.name)) {
                    photos.add(new Photo(part.fileName, part.contentType, part.bytes));
                }
            }
        }
        inspectionReports.add(new InspectionReportRecord(facilityId, report, Collections.unmodifiableList(photos)));
        System.out.println("[server] inspection report for " + facilityId + " by " + report.inspectorId + " with " + photos.size() + " photo(s)");
        return new TBaseResponse();
    }

    // Helpers

    private <T> T body(Req r, Class<T> type) {
        String text = r.bodyText().trim();
        return gson.fromJson(text.isEmpty() ? "{}" : text, type);
    }

    private Reply json(int status, Object response) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    private static TBaseResponse error(String errorCode, String errorMessage) {
        TBaseResponse response = new TBaseResponse();
        response.resultCode = TResultCode.PERMANENT_ERROR;
        response.errorCode = errorCode;
        response.errorMessage = errorMessage;
        return response;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
