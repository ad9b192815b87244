// Stand-in for the SDK's backend services: in-memory accounts, invites, points, purchase checks and
// event uploads behind the account, coin, store and event-upload services. Callers hold its lock.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.PurchaseTokens;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Backend {

    /** A reply with a non-zero code, thrown from anywhere in a handler. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }

        JSONObject reply() {
            return error(code, getMessage());
        }
    }

    /** Who called, from the Authorization header; userId is null when not logged in. */
    record Caller(String deviceId, String prdId, Long userId) {
        String key() {
            return prdId + "|" + deviceId;
        }
    }

    private static final class Account {
        long userId;
        boolean loggedIn;
        Long invitedBy;
        String deviceKey, inviteCode, conversionInfo, countryCode = "ZZ", digitalUnionId = "";
    }

    private static final class CoinSystem {
        JSONObject config;
        String sysCode;
        BigDecimal convertCoin, exchangeRate;
        int withdrawAble;
        Map<Integer, BigDecimal> amounts = new HashMap<>();
    }

    private static final class Wallet {
        BigDecimal coin = BigDecimal.ZERO, totalAdd = BigDecimal.ZERO;
    }

    /** One points operation; only adds count in the coin sums. */
    private record CoinRecord(long userId, String sysCode, BigDecimal amount, boolean add, LocalDate date) {
    }

    private static final class Purchase {
        String productId, orderId;
        boolean acknowledged;
    }

    private static final Map<String, String> COUNTRY_BY_ZONE = new HashMap<>();

    static {
        String[] table = {
            "America/New_York", "US", "America/Chicago", "US", "America/Denver", "US", "America/Los_Angeles", "US",
            "America/Toronto", "CA", "America/Mexico_City", "MX", "America/Sao_Paulo", "BR", "Europe/London", "GB",
            "Europe/Paris", "FR", "Europe/Berlin", "DE", "Europe/Madrid", "ES", "Europe/Rome", "IT", "Europe/Moscow", "RU",
            "Asia/Shanghai", "CN", "Asia/Hong_Kong", "HK", "Asia/Taipei", "TW", "Asia/Tokyo", "JP", "Asia/Seoul", "KR",
            "Asia/Singapore", "SG", "Asia/Kolkata", "IN", "Asia/Jakarta", "ID", "Asia/Bangkok", "TH", "Asia/Manila", "PH",
            "Asia/Ho_Chi_Minh", "VN", "Asia/Dubai", "AE", "Australia/Sydney", "AU", "Pacific/Auckland", "NZ",
        };
        for (int i = 0; i < table.length; i += 2) {
            COUNTRY_BY_ZONE.put(table[i], table[i + 1]);
        }
    }

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, CoinSystem> systems = new LinkedHashMap<>();
    private final Map<String, Account> accountsByDevice = new HashMap<>();
    private final Map<Long, Account> accountsById = new HashMap<>();
    private final Map<String, Account> accountsByCode = new HashMap<>();
    /** Invite dates per inviter userId, one entry per invitee. */
    private final Map<Long, List<LocalDate>> invites = new HashMap<>();
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final List<CoinRecord> coinRecords = new ArrayList<>();
    /** First reply per userId + requestNo. */
    private final Map<String, JSONObject> coinReplies = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();
    private final Map<String, List<JSONObject>> events = new HashMap<>();
    private final Map<String, JSONObject> userProperties = new HashMap<>();
    private long nextUserId = 100001;
    private long nextOrder = 1;

    Backend(JSONObject coinConfig) {
        for (Object item : coinConfig.getJSONArray("systems")) {
            JSONObject json = (JSONObject) item;
            CoinSystem system = new CoinSystem();
            system.sysCode = json.getString("sysCode");
            system.convertCoin = json.getBigDecimal("convertCoin");
            system.exchangeRate = json.getBigDecimal("exchangeRate");
            system.withdrawAble = json.getIntValue("withdrawAble");
            JSONObject amounts = json.getJSONObject("coinCodes");
            for (String code : amounts.keySet()) {
                system.amounts.put(Integer.valueOf(code), amounts.getBigDecimal(code));
            }
            system.config = object("configName", json.getString("configName"), "icon", json.getString("icon"),
                    "convertCoin", num(system.convertCoin), "sysCode", system.sysCode,
                    "withdrawAble", system.withdrawAble, "exchangeRate", num(system.exchangeRate));
            systems.put(system.sysCode, system);
        }
    }

    JSONObject handle(String path, Caller caller, JSONObject data) {
        int split = path.indexOf('/', 1);
        String service = split < 0 ? path : path.substring(0, split);
        String api = split < 0 ? "" : path.substring(split);
        try {
            return switch (service) {
                case "/overseas_account_service" -> ok(found(path, account(api, caller, data)));
                case "/overseas_coin_service" -> found(path, coin(api, caller, data));
                case "/overseas_store_service", "/overseas_store_service_inap" -> ok(found(path, store(api, data)));
                case "/overseas_shence_service" -> ok(found(path, sensors(api, caller, data)));
                default -> found(path, null);
            };
        } catch (Failure f) {
            return f.reply();
        }
    }

    // ---- /overseas_account_service

    private Object account(String api, Caller caller, JSONObject data) {
        switch (api) {
            case "/v1/extra/login":
                return login(caller, data);
            case "/v1/extra/now":
                return System.currentTimeMillis();
            case "/api/appsflyer/uploadTransformInfo":
                return uploadTransformInfo(user(caller), data);
            case "/api/account/updateFields":
                deviceAccount(caller).digitalUnionId = required(data, "digitalUnionId");
                return object("digitalUnionId", data.getString("digitalUnionId"));
            case "/api/account/invited/count":
                return object("count", invites.getOrDefault(user(caller).userId, List.of()).size());
            case "/api/account/invited/dayCount":
                TreeMap<LocalDate, BigDecimal> days = new TreeMap<>();
                for (LocalDate day : invites.getOrDefault(user(caller).userId, List.of())) {
                    days.merge(day, BigDecimal.ONE, BigDecimal::add);
                }
                return perDay(days, data, "count");
            default:
                return null;
        }
    }

    private JSONObject login(Caller caller, JSONObject data) {
        Account account = deviceAccount(caller);
        boolean newUser = !account.loggedIn;
        account.loggedIn = true;
        account.countryCode = COUNTRY_BY_ZONE.getOrDefault(data.getString("timezone"), "ZZ");
        JSONObject accountDto = object("userId", account.userId, "newUser", newUser, "inviteCode", account.inviteCode,
                "countryCode", account.countryCode, "currentTimeStamp", System.currentTimeMillis(),
                "digitalUnionId", account.digitalUnionId);
        return object("accountDto", accountDto, "configDto", new JSONObject(true));
    }

    /** The account of the calling device, made on its first call. */
    private Account deviceAccount(Caller caller) {
        Account account = accountsByDevice.get(caller.key());
        if (account == null) {
            account = new Account();
            account.userId = nextUserId++;
            account.deviceKey = caller.key();
            do {
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                }
                account.inviteCode = code.toString();
            } while (accountsByCode.containsKey(account.inviteCode));
            accountsByDevice.put(account.deviceKey, account);
            accountsById.put(account.userId, account);
            accountsByCode.put(account.inviteCode, account);
        }
        return account;
    }

    /** An install through an invite link carries the inviter's inviteCode; each invitee counts once. */
    private JSONObject uploadTransformInfo(Account user, JSONObject data) {
        user.conversionInfo = required(data, "conversionInfo");
        boolean counted = false;
        JSONObject info = null;
        try {
            info = JSON.parseObject(user.conversionInfo);
        } catch (Exception e) {
            // Not a JSON object: kept as text only.
        }
        if (info != null && user.invitedBy == null) {
            Account inviter = accountsByCode.get(info.getString("inviteCode"));
            if (inviter != null && inviter != user) {
                user.invitedBy = inviter.userId;
                invites.computeIfAbsent(inviter.userId, k -> new ArrayList<>()).add(LocalDate.now());
                counted = true;
            }
        }
        return object("inviteCounted", counted);
    }

    // ---- /overseas_coin_service

    private JSONObject coin(String api, Caller caller, JSONObject data) {
        switch (api) {
            case "/api/coin/config/getCoinConfigList": {
                JSONArray list = new JSONArray();
                systems.values().forEach(system -> list.add(system.config));
                return ok(object("configList", list));
            }
            case "/api/coin/config/getCoinConfig":
                return ok(object("coinConfig", system(data.getString("sysCode")).config));
            case "/api/user/coin/getUserCoinInfo": {
                Account user = user(caller);
                CoinSystem system = system(data.getString("sysCode"));
                return ok(object("userCoin", userCoin(system, wallet(user, system))));
            }
            case "/api/user/coin/addCoin":
                return operate(user(caller), data, true);
            case "/api/user/coin/subtract":
                return operate(user(caller), data, false);
            case "/api/coin/business/getUserCoinSum":
            case "/api/coin/business/getUserDayCoinSum": {
                Account user = user(caller);
                CoinSystem system = system(data.getString("syscode"));
                TreeMap<LocalDate, BigDecimal> days = new TreeMap<>();
                BigDecimal sum = BigDecimal.ZERO;
                for (CoinRecord record : coinRecords) {
                    if (record.add() && record.userId() == user.userId && record.sysCode().equals(system.sysCode)) {
                        days.merge(record.date(), record.amount(), BigDecimal::add);
                        sum = sum.add(record.amount());
                    }
                }
                return ok(api.endsWith("/getUserCoinSum") ? object("sysCode", system.sysCode, "coinSum", num(sum))
                        : perDay(days, data, "coinSum"));
            }
            default:
                return null;
        }
    }

    /** addCoin / subtract; a repeated requestNo gets the first reply again. */
    private JSONObject operate(Account user, JSONObject data, boolean add) {
        if (!(data.get("sign") instanceof JSONObject)) {
            throw new Failure(400, "sign missing or cannot be decrypted");
        }
        JSONObject sign = data.getJSONObject("sign");
        String requestNo = required(sign, "requestNo");
        String key = user.userId + "|" + requestNo;
        JSONObject first = coinReplies.get(key);
        if (first != null) {
            return first;
        }
        try {
            coinReplies.put(key, ok(applyOperation(user, sign, requestNo, add)));
        } catch (Failure f) {
            coinReplies.put(key, f.reply());
        }
        return coinReplies.get(key);
    }

    private JSONObject applyOperation(Account user, JSONObject sign, String requestNo, boolean add) {
        CoinSystem system = system(sign.getString("sysCode"));
        Integer coinCode = sign.getInteger("coinCode");
        BigDecimal amount = system.amounts.get(coinCode);
        try {
            amount = sign.get("coinCount") == null ? amount : new BigDecimal(sign.getString("coinCount"));
        } catch (NumberFormatException e) {
            throw new Failure(400, "bad coinCount: " + sign.get("coinCount"));
        }
        if (amount == null) {
            throw new Failure(400, "no coinCount and no amount configured for coinCode " + coinCode + " in " + system.sysCode);
        }
        if (amount.signum() <= 0) {
            throw new Failure(400, "coinCount must be positive");
        }
        Wallet wallet = wallet(user, system);
        BigDecimal before = wallet.coin;
        if (!add && amount.compareTo(before) > 0) {
            throw new Failure(409, "insufficient balance: " + num(before) + " < " + num(amount));
        }
        wallet.coin = add ? before.add(amount) : before.subtract(amount);
        if (add) {
            wallet.totalAdd = wallet.totalAdd.add(amount);
        }
        coinRecords.add(new CoinRecord(user.userId, system.sysCode, amount, add, LocalDate.now()));
        JSONObject detail = object("actualCoin", num(wallet.coin), "backup", (add ? "add" : "subtract") + " coinCode " + coinCode,
                "beforeCoin", num(before), "operateCoin", num(amount), "requestNo", requestNo);
        return object("sysCode", system.sysCode, "optCoin", num(amount), "userCoin", userCoin(system, wallet), "userCoinDetail", detail);
    }

    private Wallet wallet(Account user, CoinSystem system) {
        return wallets.computeIfAbsent(user.userId + "|" + system.sysCode, k -> new Wallet());
    }

    /** balance: points held (text); coin: the same as a number; convertCoin: whole exchange units held. */
    private static JSONObject userCoin(CoinSystem system, Wallet wallet) {
        BigDecimal convertible = BigDecimal.ZERO;
        if (system.withdrawAble == 1 && system.convertCoin.signum() > 0) {
            convertible = wallet.coin.divide(system.convertCoin, 0, RoundingMode.DOWN).multiply(system.convertCoin);
        }
        return object("balance", wallet.coin.stripTrailingZeros().toPlainString(), "convertCoin", num(convertible),
                "exchangeRate", num(system.exchangeRate), "coin", num(wallet.coin), "sysCode", system.sysCode,
                "totalAdd", num(wallet.totalAdd));
    }

    private CoinSystem system(String sysCode) {
        CoinSystem system = systems.get(sysCode);
        if (system == null) {
            throw new Failure(400, "unknown sysCode: " + sysCode);
        }
        return system;
    }

    // ---- /overseas_store_service(_inap)

    private JSONObject store(String api, JSONObject data) {
        switch (api) {
            case "/api/purchases/get":
                return purchase(data, "inapp");
            case "/api/purchases/getSubscription":
                return purchase(data, "subs");
            case "/api/purchases/acknowledge":
                Purchase purchase = purchases.get(data.getString("token"));
                if (purchase == null) {
                    throw new Failure(404, "purchase token not found");
                }
                purchase.acknowledged = true;
                return object("productId", purchase.productId, "orderId", purchase.orderId);
            default:
                return null;
        }
    }

    private JSONObject purchase(JSONObject data, String type) {
        String productId = data.getString("productId");
        String token = data.getString("token");
        if (!PurchaseTokens.isIssued(productId, token)) {
            throw new Failure(404, "purchase token not found");
        }
        Purchase purchase = purchases.get(token);
        if (purchase == null) {
            purchase = new Purchase();
            purchase.productId = productId;
            purchase.orderId = String.format("GPA.3301-0000-0000-%05d", nextOrder++);
            purchases.put(token, purchase);
        }
        String time = String.valueOf(PurchaseTokens.purchaseTime(token));
        // The states are fixed: consumptionState stays 0 even after the app consumes the purchase,
        // whereas Google Play reports 1 for a consumed purchase.
        return object("purchaseState", 0, "paymentState", 1, "consumptionState", 0,
                "acknowledgementState", purchase.acknowledged ? 1 : 0, "productType", type, "productId", productId,
                "orderId", purchase.orderId, "token", token, "inapp".equals(type) ? "purchaseTimeMillis" : "startTimeMillis", time);
    }

    // ---- /overseas_shence_service

    private JSONObject sensors(String api, Caller caller, JSONObject data) {
        switch (api) {
            case "/api/shence/uploadEvent": {
                String eventName = required(data, "eventName");
                JSONObject params = data.get("params") instanceof JSONObject ? data.getJSONObject("params") : new JSONObject(true);
                List<JSONObject> list = events.computeIfAbsent(caller.key(), k -> new ArrayList<>());
                list.add(object("eventName", eventName, "params", params));
                return object("eventCount", list.size());
            }
            case "/api/shence/uploadUserProperty": {
                if (!(data.get("params") instanceof JSONObject)) {
                    throw new Failure(400, "params missing");
                }
                JSONObject properties = userProperties.computeIfAbsent(caller.key(), k -> new JSONObject(true));
                boolean create = data.getBooleanValue("create");
                for (Map.Entry<String, Object> entry : data.getJSONObject("params").entrySet()) {
                    if (!create || !properties.containsKey(entry.getKey())) {
                        properties.put(entry.getKey(), entry.getValue());
                    }
                }
                return new JSONObject(new LinkedHashMap<>(properties));
            }
            default:
                return null;
        }
    }

    // ---- helpers

    /** The account named by the header's userId, which must belong to the calling device. */
    private Account user(Caller caller) {
        if (caller.userId == null) {
            throw new Failure(403, "not logged in");
        }
        Account account = accountsById.get(caller.userId);
        if (account == null || !account.deviceKey.equals(caller.key())) {
            throw new Failure(403, "unknown user " + caller.userId + " for this device");
        }
        return account;
    }

    private static String required(JSONObject data, String key) {
        String value = data.getString(key);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, key + " missing");
        }
        return value;
    }

    /** [{"date": yyyy-MM-dd, key: value}] for the days from data's startDate to endDate (both yyyy-MM-dd). */
    private static JSONArray perDay(TreeMap<LocalDate, BigDecimal> days, JSONObject data, String key) {
        JSONArray list = new JSONArray();
        try {
            days.subMap(LocalDate.parse(required(data, "startDate")), true, LocalDate.parse(required(data, "endDate")), true)
                    .forEach((day, value) -> list.add(object("date", day.toString(), key, num(value))));
        } catch (DateTimeParseException e) {
            throw new Failure(400, "startDate and endDate must be yyyy-MM-dd: " + e.getParsedString());
        } catch (IllegalArgumentException e) {
            // startDate after endDate: no days.
        }
        return list;
    }

    /** Handlers answer null for a path they do not serve. */
    private static <T> T found(String path, T result) {
        if (result == null) {
            throw new Failure(404, "no such path: " + path);
        }
        return result;
    }

    /** Whole numbers as integers, others as doubles, so replies read 100 or 12.5. */
    static Number num(BigDecimal value) {
        BigDecimal plain = value.stripTrailingZeros();
        return plain.scale() <= 0 ? (Number) plain.longValueExact() : (Number) plain.doubleValue();
    }

    static JSONObject object(Object... keysAndValues) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    static JSONObject ok(Object data) {
        return object("code", 0, "msg", "ok", "data", data);
    }

    static JSONObject error(int code, String msg) {
        return object("code", code, "msg", msg);
    }
}
