// Stand-in for Amazon SES (the Query API that the AWS SDK for Java 1.x speaks) for the app's
// feedback e-mail. Listens on 127.0.0.1 only, over HTTPS as the SDK's SES endpoints are; its
// certificate is self-signed, made once with the JDK's keytool in the outbox directory.
// Rules:
// - POST / with a form body. Action must be SendEmail (else 400 InvalidAction). The request must
//   carry an AWS4-HMAC-SHA256 Authorization header (else 403 MissingAuthenticationToken); the
//   signature is not checked, the stand-in has no account keys.
// - Source, Destination.ToAddresses.member.1, Message.Subject.Data and Message.Body.Text.Data or
//   Message.Body.Html.Data are required (else 400 InvalidParameterValue); any address is accepted.
// - An accepted message gets a new random MessageId; it is kept in memory (messages()) and written
//   to <outbox>/<MessageId>.eml (From, To, Subject, a blank line, the body). The answer is the
//   SendEmailResponse XML with that MessageId.
// - start() also writes <outbox>/regions.xml, the SDK's region-metadata override that maps SES
//   (email) of every region the app uses (eu-west-1) to this server. The client uses it with
//   -Dcom.amazonaws.regions.RegionUtils.fileOverride=<outbox>/regions.xml and trusts the
//   certificate with -Dcom.amazonaws.sdk.disableCertChecking=true.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SesStandIn {

    private static final char[] PASS = "standin".toCharArray();

    private final HttpsServer server;
    private final File outbox;
    private final List<Map<String, String>> messages = new ArrayList<>();

    private SesStandIn(int port, File outbox) throws Exception {
        this.outbox = outbox;
        outbox.mkdirs();
        File keys = new File(outbox, "ses-standin.p12");
        if (!keys.exists() && new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "ses",
                "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                .inheritIO().start().waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        Files.write(new File(outbox, "regions.xml").toPath(), ("<XmlResponse><Regions><Region><Name>eu-west-1</Name>"
                + "<Endpoint><ServiceName>email</ServiceName><Http>false</Http><Https>true</Https><Hostname>127.0.0.1:"
                + port() + "</Hostname></Endpoint></Region></Regions></XmlResponse>").getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the stand-in on the port (0: any free one), keeping messages in the outbox directory. */
    public static SesStandIn start(int port, File outbox) throws Exception {
        return new SesStandIn(port, outbox);
    }

    public static void main(String[] args) throws Exception {
        SesStandIn ses = start(args.length > 0 ? Integer.parseInt(args[0]) : 18443,
                new File(args.length > 1 ? args[1] : "ses-outbox"));
        System.out.println("SES stand-in on https://127.0.0.1:" + ses.port() + "/; client settings:\n"
                + ses.settings());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The system properties that point the AWS SDK's SES client at this server. */
    public Map<String, String> settings() {
        Map<String, String> settings = new HashMap<>();
        settings.put("com.amazonaws.regions.RegionUtils.fileOverride", new File(outbox, "regions.xml").getAbsolutePath());
        settings.put("com.amazonaws.sdk.disableCertChecking", "true");
        return settings;
    }

    /** The accepted messages, oldest first: their form parameters and MessageId. */
    public synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String text = p.containsKey("Message.Body.Text.Data") ? p.get("Message.Body.Text.Data") : p.get("Message.Body.Html.Data");
        String id = UUID.randomUUID().toString();
        int status = 200;
        String xml;
        if (!"POST".equals(ex.getRequestMethod()) || !"SendEmail".equals(p.get("Action"))) {
            status = 400;
            xml = error("InvalidAction", "Only SendEmail is served", id);
        } else if (auth == null || !auth.startsWith("AWS4-HMAC-SHA256 Credential=")) {
            status = 403;
            xml = error("MissingAuthenticationToken", "Request is missing Authentication Token", id);
        } else if (p.get("Source") == null || p.get("Destination.ToAddresses.member.1") == null
                || p.get("Message.Subject.Data") == null || text == null) {
            status = 400;
            xml = error("InvalidParameterValue", "Source, destination, subject and body are required", id);
        } else {
            p.put("MessageId", id);
            messages.add(p);
            Files.write(new File(outbox, id + ".eml").toPath(), ("From: " + p.get("Source") + "\nTo: "
                    + p.get("Destination.ToAddresses.member.1") + "\nSubject: " + p.get("Message.Subject.Data")
                    + "\n\n" + text).getBytes(StandardCharsets.UTF_8));
            xml = "<SendEmailResponse xmlns=\"http://ses.amazonaws.com/doc/2010-12-01/\"><SendEmailResult><MessageId>"
                    + id + "</MessageId></SendEmailResult><ResponseMetadata><RequestId>" + UUID.randomUUID()
                    + "</RequestId></ResponseMetadata></SendEmailResponse>";
        }
        byte[] out = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String error(String code, String message, String requestId) {
        return "<ErrorResponse xmlns=\"http://ses.amazonaws.com/doc/2010-12-01/\"><Error><Type>Sender</Type><Code>"
                + code + "</Code><Message>" + message + "</Message></Error><RequestId>" + requestId
                + "</RequestId></ErrorResponse>";
    }
}
