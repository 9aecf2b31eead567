package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the taxi company's servers, on one port: the REST backend of ws/rest (auth/login,
 * ibook/api/registration, ibook/api/availability, and the card registration page the registration
 * record links to), the FAQ page of the drawer, the booking web service of ws.TaxiBookingService (booking/*) and the places
 * look-ups of the address search (place/*: text search, nearby search, details). It keeps a small
 * fleet around the service area, the bookings, the card registrations, the company accounts and the
 * places of places.json (next to this class) in memory and computes each reply from them. Refusals
 * are {"error": name of a com.alrenix.taxi.webservice.R string}.
 */
public class TaxiServer {

    // The app's resources: default_user_email, default_password, places_api_lat/long/radius.
    private static final String USER = "app@localhost";
    private static final String PASSWORD = "password";
    private static final double LATITUDE = 51.5074;
    private static final double LONGITUDE = -0.1278;
    private static final double RADIUS = 30000;

    private static final String[] FLEET_TYPES = {"Saloon", "Saloon", "Saloon", "Estate", "Estate", "Executive", "MPV", "Wheelchair"};
    private static final double STEP_METRES = 300;
    private static final double METRES_PER_MINUTE = 500;
    private static final long DESPATCH_BEFORE_MILLIS = 15 * 60 * 1000;

    private final int port;
    private HttpServer http;
    private final Gson gson = new Gson();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final List<Vehicle> fleet = new ArrayList<>();
    private final Map<String, Job> jobs = new LinkedHashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final List<JsonObject> places = new ArrayList<>();
    private int nextNumber = 1000;

    private static class Vehicle {
        final String callSign;
        final String type;
        double latitude;
        double longitude;
        Job job;

        Vehicle(String callSign, String type, double latitude, double longitude) {
            this.callSign = callSign;
            this.type = type;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static class Job {
        String jobNumber;
        String serviceId;
        JsonObject customer;
        String status = "BOOKED";
        String type;
        long when;
        double latitude;
        double longitude;
        Vehicle vehicle;
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String error) {
            super(error);
            this.code = code;
        }
    }

    private TaxiServer(int port) throws IOException {
        // The vehicles stand on a spiral around the centre, 0.6 to 3.4 km away.
        for (int i = 0; i < FLEET_TYPES.length; i++) {
            double metres = 600 + 400 * i;
            double angle = Math.toRadians(45 * i);
            fleet.add(new Vehicle("TX" + (11 + i), FLEET_TYPES[i],
                    LATITUDE + metres * Math.cos(angle) / 111320,
                    LONGITUDE + metres * Math.sin(angle) / (111320 * Math.cos(Math.toRadians(LATITUDE)))));
        }
        // number -> name, password
        accounts.put("1001", new String[]{"Acme Trading Ltd", "acme"});
        accounts.put("1002", new String[]{"Harbour Logistics", "harbour"});
        try (InputStreamReader reader = new InputStreamReader(TaxiServer.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement place : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("places")) {
                place.getAsJsonObject().addProperty("place_id", "place" + (places.size() + 1));
                places.add(place.getAsJsonObject());
            }
        }
        this.port = port;
        restart();
    }

    /**
     * Serves (again, after stop) with what it holds.
     */
    public void restart() throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static TaxiServer start(int port) throws IOException {
        return new TaxiServer(port);
    }

    /**
     * The customer (name, phone, e-mail) of each booking held, in the order booked.
     */
    public List<JsonObject> customers() {
        List<JsonObject> customers = new ArrayList<>();
        for (Job job : jobs.values()) {
            customers.add(job.customer);
        }
        return customers;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(8089);
        System.out.println("Taxi company stand-in listening on http://localhost:8089/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int code = 200;
        Object reply;
        try {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            reply = reply(exchange, exchange.getRequestURI().getPath(), query, body);
        } catch (Refusal refusal) {
            code = refusal.code;
            reply = error(refusal.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = error("general_error");
        }
        boolean page = reply instanceof String;
        byte[] bytes = (page ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object reply(HttpExchange exchange, String path, Map<String, String> query, JsonElement body) {
        switch (path) {
            case "/auth/login":
                return login(body.getAsJsonObject());
            case "/ibook/api/registration":
                authorize(exchange);
                JsonObject registration = new JsonObject();
                registration.add("payment", payment(required(query, "device_id"), exchange));
                JsonObject response = new JsonObject();
                response.add("registration", registration);
                return response;
            case "/ibook/register":
                payment(required(query, "device_id"), exchange).addProperty("registered", true);
                return "<html><body><h1>Your card is registered</h1></body></html>";
            case "/faq":
                return "<html><body><h1>FAQ</h1><p>Book a taxi on the map or the booking form; follow it in My bookings.</p></body></html>";
            case "/ibook/api/availability":
                authorize(exchange);
                return availability(body.getAsJsonObject());
            case "/booking/book":
                return book(body.getAsJsonObject());
            case "/booking/preferences":
                return new LinkedHashSet<>(types());
            case "/booking/status":
                return status(body.getAsJsonArray());
            case "/booking/cancel":
                return cancel(required(query, "jobNumber"));
            case "/booking/verify":
                JsonObject account = new JsonObject();
                account.addProperty("accountName", checkAccount(body.getAsJsonObject())[0]);
                return account;
            case "/booking/position":
                return position(required(query, "serviceId"));
            case "/place/textsearch/json":
                return places(query, required(query, "query"));
            case "/place/nearbysearch/json":
                return places(query, null);
            case "/place/details/json":
                JsonObject details = new JsonObject();
                // The result is the stored place record itself (its places.json fields plus
                // place_id), not Google's details shape with geometry and formatted_address.
                details.add("result", place(required(query, "placeid")));
                return details;
            default:
                throw new Refusal(404, "general_error");
        }
    }

    // REST backend

    private JsonObject login(JsonObject credentials) {
        if (!USER.equals(string(credentials, "username")) || !PASSWORD.equals(string(credentials, "password"))) {
            throw new Refusal(403, "cannotAuthenticate");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        return reply;
    }

    private void authorize(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !tokens.contains(header.replaceFirst("^Bearer ", ""))) {
            throw new Refusal(403, "cannotAuthenticate");
        }
    }

    /**
     * The card registration record of a device; its page on this server marks the card registered.
     */
    private JsonObject payment(String deviceId, HttpExchange exchange) {
        JsonObject payment = payments.get(deviceId);
        if (payment == null) {
            payment = new JsonObject();
            payment.addProperty("registered", false);
            payment.addProperty("instruction", "Your registered card is charged at the end of the journey.");
            // the page's address by IP, as the app accepts only web addresses with a domain or an IP
            payment.addProperty("registration_url", "http://" + exchange.getLocalAddress().getAddress().getHostAddress()
                    + ":" + exchange.getLocalAddress().getPort() + "/ibook/register?device_id=" + encode(deviceId));
            payment.addProperty("interval", 7);
            payments.put(deviceId, payment);
        }
        return payment;
    }

    private JsonObject availability(JsonObject position) {
        double lat = number(position, "latitude");
        double lng = number(position, "longitude");
        JsonArray vehicles = new JsonArray();
        Map<String, Long> etas = new LinkedHashMap<>();
        for (Vehicle vehicle : fleet) {
            JsonObject json = new JsonObject();
            json.addProperty("vehicle_type", vehicle.type);
            json.addProperty("latitude", vehicle.latitude);
            json.addProperty("longitude", vehicle.longitude);
            json.addProperty("status", vehicle.job == null ? "FREE" : "BUSY");
            vehicles.add(json);
            if (vehicle.job == null) {
                long minutes = Math.max(1, Math.round(metres(lat, lng, vehicle.latitude, vehicle.longitude) / METRES_PER_MINUTE));
                etas.merge(vehicle.type, minutes, Math::min);
            }
        }
        JsonArray etaList = new JsonArray();
        for (Map.Entry<String, Long> entry : etas.entrySet()) {
            JsonObject eta = new JsonObject();
            eta.addProperty("vehicle_type", entry.getKey());
            eta.addProperty("eta", String.valueOf(entry.getValue()));
            etaList.add(eta);
        }
        JsonObject reply = new JsonObject();
        reply.add("vehicles", vehicles);
        reply.add("etas", etaList);
        return reply;
    }

    // Booking web service

    private JsonObject book(JsonObject booking) {
        JsonObject customer = object(booking, "customer");
        if (customer == null || isBlank(string(customer, "name")) || isBlank(string(customer, "phone"))) {
            throw new Refusal(400, "profileSetupError");
        }
        JsonObject from = object(booking, "from");
        if (from == null || number(from, "latitude") == 0 && number(from, "longitude") == 0) {
            throw new Refusal(400, "problemWithTheFromAddressesInBooking");
        }
        if (metres(LATITUDE, LONGITUDE, number(from, "latitude"), number(from, "longitude")) > RADIUS) {
            throw new Refusal(400, "takeBookingOverThePhone");
        }
        for (String field : new String[]{"to", "via"}) {
            JsonObject address = object(booking, field);
            if (address != null && !isBlank(string(address, "streetName"))
                    && number(address, "latitude") == 0 && number(address, "longitude") == 0) {
                throw new Refusal(400, "problemWithTheAddressesInBooking");
            }
        }
        if ("ACCOUNT".equals(string(booking, "paymentType"))) {
            checkAccount(object(booking, "account"));
        }
        Job job = new Job();
        job.customer = customer;
        job.type = string(object(booking, "preferences"), "item");
        if (job.type != null && !types().contains(job.type)) {
            throw new Refusal(400, "preferenceNotFound");
        }
        long now = System.currentTimeMillis();
        job.when = booking.has("when") ? gson.fromJson(booking.get("when"), Calendar.class).getTimeInMillis() : now;
        if (job.when < now - 5 * 60 * 1000) {
            throw new Refusal(400, "problemWithBooking");
        }
        job.latitude = number(from, "latitude");
        job.longitude = number(from, "longitude");
        job.jobNumber = String.valueOf(nextNumber++);
        if (job.when - now <= DESPATCH_BEFORE_MILLIS && !despatch(job)) {
            throw new Refusal(400, "mayBeBusyTooAccept");
        }
        jobs.put(job.jobNumber, job);
        return result(job);
    }

    /**
     * Sends the nearest free vehicle of the wanted type (any type without preference) to the pickup.
     */
    private boolean despatch(Job job) {
        Vehicle nearest = null;
        for (Vehicle vehicle : fleet) {
            if (vehicle.job == null && (job.type == null || job.type.equals(vehicle.type)) && (nearest == null
                    || metres(vehicle.latitude, vehicle.longitude, job.latitude, job.longitude)
                    < metres(nearest.latitude, nearest.longitude, job.latitude, job.longitude))) {
                nearest = vehicle;
            }
        }
        if (nearest != null) {
            nearest.job = job;
            job.vehicle = nearest;
            job.status = "DESPATCHED";
            job.serviceId = String.valueOf(nextNumber++);
        }
        return nearest != null;
    }

    private List<JsonObject> status(JsonArray jobNumbers) {
        List<JsonObject> results = new ArrayList<>();
        for (JsonElement jobNumber : jobNumbers) {
            Job job = jobs.get(jobNumber.getAsString());
            if (job != null) {
                if (job.status.equals("BOOKED") && job.when - System.currentTimeMillis() <= DESPATCH_BEFORE_MILLIS) {
                    despatch(job);
                }
                results.add(result(job));
            }
        }
        return results;
    }

    private JsonObject cancel(String jobNumber) {
        Job job = jobs.get(jobNumber);
        if (job == null) {
            throw new Refusal(400, "problemWithBooking");
        }
        if (!job.status.equals("BOOKED") && !job.status.equals("DESPATCHED")) {
            throw new Refusal(400, "InvalidStatusShouldBeCancelled");
        }
        job.status = "CANCELLED";
        if (job.vehicle != null) {
            job.vehicle.job = null;
        }
        return result(job);
    }

    /**
     * Moves the vehicle a step towards the pickup; on reaching it the booking is ARRIVED and the
     * vehicle free again.
     */
    private JsonObject position(String serviceId) {
        Job job = null;
        for (Job candidate : jobs.values()) {
            if (serviceId.equals(candidate.serviceId)) {
                job = candidate;
            }
        }
        if (job == null || !job.status.equals("DESPATCHED") && !job.status.equals("ARRIVED")) {
            throw new Refusal(400, "InvalidPosition");
        }
        Vehicle vehicle = job.vehicle;
        if (job.status.equals("DESPATCHED")) {
            double distance = metres(vehicle.latitude, vehicle.longitude, job.latitude, job.longitude);
            double share = distance <= STEP_METRES ? 1 : STEP_METRES / distance;
            vehicle.latitude += (job.latitude - vehicle.latitude) * share;
            vehicle.longitude += (job.longitude - vehicle.longitude) * share;
            if (share == 1) {
                job.status = "ARRIVED";
                vehicle.job = null;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("latitude", job.status.equals("ARRIVED") ? job.latitude : vehicle.latitude);
        reply.addProperty("longitude", job.status.equals("ARRIVED") ? job.longitude : vehicle.longitude);
        reply.addProperty("vehicle", vehicle.type + " " + vehicle.callSign);
        reply.addProperty("status", job.status);
        return reply;
    }

    // Places

    /**
     * The places within radius metres of location ("lat,lng"), nearest first; with a text, only
     * those whose name or address contains it.
     */
    private JsonObject places(Map<String, String> query, String text) {
        // Here location and radius are required and filter strictly, and no key is asked for;
        // Google's text search needs a key and uses location and radius only to bias results.
        String[] location = required(query, "location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        double within = Double.parseDouble(required(query, "radius"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            String description = string(place, "name") + ", " + vicinity(place) + " " + string(place, "postCode");
            if (metres(lat, lng, number(place, "latitude"), number(place, "longitude")) <= within
                    && (text == null || description.toLowerCase(Locale.UK).contains(text.toLowerCase(Locale.UK)))) {
                found.add(place);
            }
        }
        // Nearest first for both searches; Google's nearby search ranks by prominence unless
        // rankby=distance is given, and returns at most twenty results a page.
        found.sort(Comparator.comparingDouble(place -> metres(lat, lng, number(place, "latitude"), number(place, "longitude"))));
        JsonArray results = new JsonArray();
        for (JsonObject place : found) {
            JsonObject result = new JsonObject();
            // Coordinates go out as flat latitude and longitude and no status field is added,
            // whereas Google Places nests them under geometry.location and reports a status such
            // as OK.
            for (String name : new String[]{"place_id", "name", "latitude", "longitude"}) {
                result.add(name, place.get(name));
            }
            // Both searches get vicinity; Google's text search results carry formatted_address
            // instead.
            result.addProperty("vicinity", vicinity(place));
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private JsonObject place(String placeId) {
        for (JsonObject place : places) {
            if (placeId.equals(string(place, "place_id"))) {
                return place;
            }
        }
        // An unknown id gives HTTP 404 with an error body; Google Places answers HTTP 200 and
        // reports the problem in its status field.
        throw new Refusal(404, "general_error");
    }

    private static String vicinity(JsonObject place) {
        return (string(place, "houseNo") + " " + string(place, "street")).trim() + ", " + string(place, "town");
    }

    /**
     * Returns name and password of the company account, or refuses.
     */
    private String[] checkAccount(JsonObject account) {
        String[] held = account == null ? null : accounts.get(string(account, "accountNumber"));
        if (held == null) {
            throw new Refusal(400, "accountNotFound");
        }
        if (!held[1].equals(string(account, "password"))) {
            throw new Refusal(400, "invalidAccountPassword");
        }
        return held;
    }

    private static JsonObject result(Job job) {
        JsonObject result = new JsonObject();
        result.addProperty("jobNumber", job.jobNumber);
        result.addProperty("status", job.status);
        result.addProperty("serviceId", job.serviceId);
        return result;
    }

    private List<String> types() {
        List<String> types = new ArrayList<>();
        for (Vehicle vehicle : fleet) {
            types.add(vehicle.type);
        }
        return types;
    }

    // Helpers

    private static JsonObject error(String code) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        return error;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    private static JsonObject object(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json == null ? null : json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static double number(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? 0 : element.getAsDouble();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (isBlank(value)) {
            throw new Refusal(400, "general_error");
        }
        return value;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
