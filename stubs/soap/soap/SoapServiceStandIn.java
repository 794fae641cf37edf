/*
 * Stand-in for the app's SOAP web service (MyWeb.asmx), which can't be had here. A SOAP 1.1 server
 * on 127.0.0.1, on the JDK's HttpServer, with the two operations the app calls:
 * UploadFile(ImgStr, ImgName) stores the Base64 image under ImgName in a folder and answers with the
 * stored image in Base64; GetSGImage(qrkey) answers with the image stored under qrkey, or an empty
 * result when there is none. Any path answers. Run on its own: main(port, folder).
 */
package soap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SoapServiceStandIn {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** Where the images are stored, one file each, named as the app names them. */
    public final Path folder;

    public static void main(String[] args) throws Exception {
        new SoapServiceStandIn(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("SOAP service stand-in listening on http://127.0.0.1:" + args[0] + "/MyWeb.asmx");
    }

    /** Stores images in folder (created if missing) and listens on 127.0.0.1:port. */
    public SoapServiceStandIn(int port, Path folder) throws IOException {
        this.folder = Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelopeBody = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
            // The operation is picked from the body's first element and the SOAPAction header is
            // never read, whereas an ASP.NET .asmx service routes by that header by default.
            Element operation = firstChild(envelopeBody);
            String name = operation.getLocalName();
            byte[] image;
            if (name.equals("UploadFile")) {
                image = Base64.getMimeDecoder().decode(parameter(operation, "ImgStr"));
                Files.write(folder.resolve(parameter(operation, "ImgName")), image);
            } else if (name.equals("GetSGImage")) {
                Path stored = folder.resolve(parameter(operation, "qrkey"));
                image = Files.isRegularFile(stored) ? Files.readAllBytes(stored) : new byte[0];
            } else {
                throw new IllegalArgumentException("No operation " + name);
            }
            body = "<" + name + "Response xmlns=\"" + escape(operation.getNamespaceURI()) + "\"><" + name + "Result>"
                    + Base64.getEncoder().encodeToString(image) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The text of the operation's parameter element called name. */
    private static String parameter(Element operation, String name) {
        for (Node node = operation.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getLocalName())) {
                return node.getTextContent();
            }
        }
        throw new IllegalArgumentException("No parameter " + name);
    }

    private static Element firstChild(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
