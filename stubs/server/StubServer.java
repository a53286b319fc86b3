// Stand-in for the water-tariff web server that the app calls, which can't be had here. It answers
// every call of the app for organization 38 over https, whatever host the app names, from the data
// file it loads, and keeps in memory what the app posts: logins are checked against its customers,
// complaints and meter readings (with their photos) are added, a payment clears the dues.
// Run: java -cp <gson jar> StubServer.java <data.json> <keystore.p12> [port, 443 by default]
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final Pattern CALL = Pattern.compile(".*/webresources/(customer|billing)/([A-Za-z]+)/?([^/]*)$");
    private static final Gson GSON = new Gson();
    private static JsonObject data;
    private static final Map<String, byte[]> uploads = new HashMap<>();

    public static void main(String[] args) throws Exception {
        try (FileReader reader = new FileReader(args[0])) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server listening on 127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                send(exchange, 200, "image/png", uploads.containsKey(name) ? uploads.get(name) : placeholder(name));
                return;
            }
            Matcher call = CALL.matcher(path);
            JsonObject reply = call.matches() ? answer(call.group(1) + "/" + call.group(2), call.group(3), body,
                    exchange.getRequestHeaders().getFirst("Content-Type")) : null;
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(String call, String argument, byte[] body, String contentType) {
        String organization = data.get("organizationId").getAsString();
        switch (call) {
            case "customer/sliderImages":
            case "customer/organizationUser":
            case "customer/complaintType":
            case "customer/aboutUs":
            case "customer/salientFeatures":
            case "customer/newsAndUpdate":
            case "customer/staffCommittee":
            case "customer/contactList":
            case "customer/allTariffDetails":
            case "customer/organizationBasicDetail":
                return argument.equals(organization) ? organizationDetail(call) : failure("status", "Unknown organization.");
            case "customer/login":
                return login(json(body));
            case "billing/statement":
                return billingStatement(customerByNumber(json(body).get("customerId").getAsString()));
            case "billing/payment":
                return payment(json(body));
            case "customer/statement":
                return withCustomer(argument, customer -> list("statement", customer.get("statements")));
            case "customer/reading":
                return withCustomer(argument, StubServer::readings);
            case "customer/feedback":
                return withCustomer(argument, customer -> list("complaint", customer.get("complaints")));
            case "customer/complain":
                return withCustomer(argument, customer -> complain(customer, json(body)));
            case "customer/saveCustomerReadingEntry":
                return saveReading(multipart(body, contentType));
            default:
                return null;
        }
    }

    private static JsonObject organizationDetail(String call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        switch (call) {
            case "customer/sliderImages": reply.add("imagesList", data.get("sliderImages")); break;
            case "customer/complaintType": reply.add("complaintType", data.get("complaintTypes")); break;
            case "customer/aboutUs": reply.add("aboutUsDetails", data.get("aboutUs")); break;
            case "customer/salientFeatures": reply.add("aboutUsDetails", data.get("salientFeatures")); break;
            case "customer/newsAndUpdate": reply.add("aboutUsDetails", data.get("news")); break;
            case "customer/staffCommittee": reply.add("committee", data.get("committee")); break;
            case "customer/contactList": reply.add("contactsList", data.get("contacts")); break;
            case "customer/allTariffDetails": reply.add("allTariffParams", data.get("tariffs")); break;
            default: // organizationUser and organizationBasicDetail: their fields as they stand in the data
                data.getAsJsonObject(call.equals("customer/organizationUser") ? "organizationUser" : "basicDetail")
                        .entrySet().forEach(field -> reply.add(field.getKey(), field.getValue()));
        }
        return reply;
    }

    private static JsonObject login(JsonObject request) {
        JsonObject customer = customerByNumber(request.get("customer_number").getAsString());
        if (customer == null || !customer.get("mobileNumber").getAsString().equals(request.get("mobile_number").getAsString())
                || !request.get("org_id").getAsString().equals(data.get("organizationId").getAsString())) {
            return failure("status", "Mobile number and customer number do not match any customer.");
        }
        customer.add("deviceToken", request.get("device_token"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        for (String field : new String[] {"customerId", "customerNo", "oldSystemId", "photoUrl"}) {
            reply.add(field, customer.get(field));
        }
        return reply;
    }

    private static JsonObject billingStatement(JsonObject customer) {
        if (customer == null) return failure("code", "Customer not found.");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("message", "Success");
        reply.addProperty("grandTotal", dues(customer));
        reply.addProperty("customerName", customer.get("name").getAsString());
        reply.addProperty("merchant", data.getAsJsonObject("organizationUser").get("merchantId").getAsString());
        for (String field : new String[] {"name", "address", "meterno", "meterstatus", "zone", "ward", "type"}) {
            reply.add(field, customer.get(field));
        }
        reply.add("statement", customer.get("dues"));
        return reply;
    }

    private static JsonObject payment(JsonObject request) {
        JsonObject customer = customerByNumber(request.get("customerId").getAsString());
        if (customer == null) return failure("code", "Customer not found.");
        if (request.get("amount").getAsDouble() != dues(customer)) return failure("code", "The amount does not match the dues.");
        customer.add("dues", new JsonArray());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.addProperty("message", "Payment " + request.get("requestId").getAsString() + " received.");
        return reply;
    }

    private static JsonObject readings(JsonObject customer) {
        JsonArray readings = customer.getAsJsonArray("readings");
        JsonObject reply = list("readings", readings);
        if (readings.size() > 0) {
            JsonObject latest = readings.get(readings.size() - 1).getAsJsonObject();
            reply.add("readingMonth", latest.get("month"));
            reply.add("readingYear", latest.get("year"));
        }
        reply.add("readingDate", customer.get("nextReadingDate"));
        return reply;
    }

    private static JsonObject complain(JsonObject customer, JsonObject request) {
        JsonObject complaint = new JsonObject();
        int typeId = request.get("complaint_type_id").getAsInt();
        for (JsonElement type : data.getAsJsonArray("complaintTypes")) {
            if (type.getAsJsonObject().get("id").getAsInt() == typeId) complaint.add("complaint_type", type.getAsJsonObject().get("type"));
        }
        if (!complaint.has("complaint_type")) return failure("status", "Unknown complaint type.");
        complaint.add("detail", request.get("detail"));
        complaint.addProperty("solved", false);
        complaint.addProperty("date", new SimpleDateFormat("dd MMM yyyy").format(new Date()));
        complaint.add("notification_id", request.get("notification_id"));
        complaint.addProperty("hasImage", !request.get("image").getAsString().isEmpty());
        customer.getAsJsonArray("complaints").add(complaint);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 201);
        reply.addProperty("message", "Complaint registered.");
        return reply;
    }

    private static JsonObject saveReading(Map<String, byte[]> parts) {
        JsonObject request = json(parts.get("requestBody"));
        JsonObject customer = customerByNumber(request.get("customerNumber").getAsString());
        byte[] photo = parts.get("meterImage");
        if (customer == null || photo == null || photo.length == 0) return failure("status", "Customer or photo missing.");
        JsonArray readings = customer.getAsJsonArray("readings");
        int previous = readings.size() > 0 ? readings.get(readings.size() - 1).getAsJsonObject().get("currentUnit").getAsInt() : 0;
        int current = request.get("readingUnit").getAsInt();
        JsonObject reading = new JsonObject();
        reading.add("year", request.get("readingYear"));
        reading.add("month", request.get("readingMonth"));
        reading.addProperty("previousUnit", previous);
        reading.addProperty("currentUnit", current);
        reading.addProperty("consumedUnit", current - previous);
        reading.addProperty("readingDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        reading.addProperty("tariffAmount", 0.0);
        reading.addProperty("paid", "Not Paid");
        reading.addProperty("readingId", readings.size() + 1);
        String image = "reading-" + customer.get("customerId").getAsString() + "-" + (readings.size() + 1) + ".jpg";
        uploads.put(image, photo);
        reading.addProperty("meterImage", "/images/" + image);
        readings.add(reading);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        return reply;
    }

    private interface CustomerCall {
        JsonObject answer(JsonObject customer);
    }

    private static JsonObject withCustomer(String customerId, CustomerCall call) {
        for (JsonElement customer : data.getAsJsonArray("customers")) {
            if (customer.getAsJsonObject().get("customerId").getAsString().equals(customerId)) return call.answer(customer.getAsJsonObject());
        }
        return failure("status", "Customer not found.");
    }

    private static JsonObject customerByNumber(String customerNo) {
        for (JsonElement customer : data.getAsJsonArray("customers")) {
            if (customer.getAsJsonObject().get("customerNo").getAsString().equals(customerNo)) return customer.getAsJsonObject();
        }
        return null;
    }

    private static double dues(JsonObject customer) {
        double total = 0;
        for (JsonElement due : customer.getAsJsonArray("dues")) total += due.getAsJsonObject().get("amt").getAsDouble();
        return total;
    }

    private static JsonObject list(String name, JsonElement rows) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add(name, rows);
        return reply;
    }

    private static JsonObject failure(String statusName, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty(statusName, 0);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // The parts of a multipart/form-data body by name, each as its raw bytes.
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i;
        }
        return -1;
    }

    // Placeholder art: one solid colour a name.
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
