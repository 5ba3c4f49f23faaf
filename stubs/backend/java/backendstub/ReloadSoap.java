// Stand-in for the reload back-end's SOAP 1.1 web services at https://203.0.113.10
// (MobileReload_WS.asmx, PaymentBackend_ver2/Service1.asmx, ConvenienceFeeWS/Service.asmx,
// VoucherWS/voucher.asmx, checkorderReloadStatus/checkReloadStatus.asmx).
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.*;

/** Parses a SOAP 1.1 request, runs the named method on {@link Backend}'s state and answers. */
final class ReloadSoap {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private ReloadSoap() {}

    static void handle(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Element call;
        try {
            call = parse(body);
        } catch (Exception e) {
            fault(ex, path, "Malformed SOAP request: " + e.getMessage());
            return;
        }
        String method = call.getLocalName();
        String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        Map<String, String> p = new HashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent().trim());
        }
        String result;
        synchronized (Backend.class) {
            result = call(method, p);
        }
        if (result == null) {
            fault(ex, path, "Unknown method: " + method);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"" + Backend.xml(ns) + "\"><" + method + "Result>"
                + Backend.xml(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        Backend.send(ex, 200, "text/xml; charset=utf-8", Backend.bytes(xml), "POST " + path + " " + method + " -> \"" + result + "\"");
    }

    private static Element parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(env.getLocalName()) || !SOAP_NS.equals(env.getNamespaceURI()))
            throw new IllegalArgumentException("no SOAP 1.1 Envelope");
        Element bodyEl = null;
        for (Element e = firstElement(env.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
            if ("Body".equals(e.getLocalName()) && SOAP_NS.equals(e.getNamespaceURI())) bodyEl = e;
        if (bodyEl == null) throw new IllegalArgumentException("no SOAP Body");
        Element call = firstElement(bodyEl.getFirstChild());
        if (call == null) throw new IllegalArgumentException("empty SOAP Body");
        return call;
    }

    private static Element firstElement(Node n) {
        while (n != null && !(n instanceof Element)) n = n.getNextSibling();
        return (Element) n;
    }

    private static void fault(HttpExchange ex, String path, String msg) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + Backend.xml(msg)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        Backend.send(ex, 500, "text/xml; charset=utf-8", Backend.bytes(xml), "POST " + path + " -> fault: " + msg);
    }

    /** Runs one method; null means unknown method. */
    private static String call(String method, Map<String, String> p) {
        switch (method) {
            case "LockAStock": {
                String key = Backend.stockKey(p.get("sTelcoID"), p.get("sProdID"), p.get("dblPrice"));
                int n = (int) num(p.get("iNoOfStockToLock"), -1);
                Integer left = Backend.stock.get(key);
                if (n <= 0 || left == null || left < n) return "";
                Backend.stock.put(key, left - n);
                String id = "LCK" + Backend.lockCounter.getAndIncrement();
                Backend.locks.put(id, new Backend.Lock(key, n));
                return id;
            }
            case "UnlockAStock": {
                Backend.Lock lock = Backend.locks.remove(str(p.get("sLock")));
                if (lock == null) return "false";
                Backend.stock.merge(lock.key, lock.count, Integer::sum);
                return "true";
            }
            case "GetOrderID_MobileReload": {
                double amt = num(p.get("reloadAmt"), Double.NaN);
                if (!Backend.locks.containsKey(str(p.get("sLock"))) || Double.isNaN(amt)) return "false";
                Backend.Order o = newOrder(p.get("TelcoID"), p.get("ProdID"), amt, p.get("PhoneNo"));
                o.lock = p.get("sLock");
                o.osType = p.get("OStype");
                o.refCode = p.get("refCode");
                o.email = p.get("Email");
                o.total = amt;
                return o.id;
            }
            case "getserviceFee": {
                Backend.Order o = Backend.orders.get(str(p.get("order_id")));
                if (o == null) return "false";
                double fee = Backend.setting("fee." + str(p.get("payment_id")).trim());
                o.total = o.amount + fee;
                String f = Backend.money(fee), t = Backend.money(o.total);
                return f + "," + f + "," + t + ",0.00," + t;
            }
            case "voucher_mobile": {
                String code = str(p.get("voucherCode"));
                String discount = code.isEmpty() ? null : Backend.settings.getProperty("voucher." + code);
                if (discount == null) return "false," + code + ",,Not found";
                if (Backend.usedVouchers.contains(code)) return "false," + code + ",,voucherAvailed";
                Backend.Order o = Backend.orders.get(str(p.get("orderNo")));
                if (o == null) return "false," + code + ",,Not found";
                Backend.usedVouchers.add(code);
                o.voucherUsed = code;
                double price = o.total != null ? o.total : o.amount;
                double after = Math.max(0, price - num(discount, 0));
                o.total = after;
                return "true," + code + "," + Backend.money(price) + "," + Backend.money(after);
            }
            case "reloadDetails":
                return status(p.get("orderID"));
            case "GetPaymentStatus_MobileReload":
                return status(p.get("OrderID"));
            case "LoadReloadAmount_WS": {
                String prefix = str(p.get("iTelcoID")).trim() + "/" + str(p.get("sProdID")).trim() + "/";
                List<BigDecimal> prices = new ArrayList<>();
                for (Map.Entry<String, Integer> e : Backend.stock.entrySet()) {
                    if (!e.getKey().startsWith(prefix) || e.getValue() == null || e.getValue() <= 0) continue;
                    try { prices.add(new BigDecimal(e.getKey().substring(prefix.length()))); } catch (NumberFormatException ignored) { }
                }
                Collections.sort(prices);
                StringJoiner j = new StringJoiner(",");
                for (BigDecimal b : prices) j.add(b.stripTrailingZeros().toPlainString());
                return j.toString();
            }
            case "SendEmailToUser":
                return Backend.orders.containsKey(str(p.get("OrderID"))) ? "true" : "false";
            case "InsertSQLOrders": {
                Backend.Order o = newOrder(null, p.get("productID"), num(p.get("topupAmt"), 0), p.get("billcontact"));
                return o.id;
            }
            case "GetPin_WS": {
                // The pin sells the locked stock: the lock is used up (its stock is not put back).
                if (Backend.locks.remove(str(p.get("sLock"))) == null) return "false";
                int n = Backend.pinCounter.getAndIncrement();
                Calendar expiry = Calendar.getInstance();
                expiry.add(Calendar.YEAR, 1);
                return String.format(Locale.US, "%016d", 1000000000000000L + n) + ","
                        + new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(expiry.getTime()) + ","
                        + String.format(Locale.US, "SN%06d", n);
            }
            case "MaxisEReload": {
                double reload = num(p.get("reloadAmt"), Double.NaN), paid = num(p.get("PaidAmt"), Double.NaN);
                return paid >= reload ? "true" : "false";
            }
            case "GetServiceCharge":
                return Backend.settings.getProperty("servicecharge." + str(p.get("productID")).trim(), "0").trim();
            default:
                return null;
        }
    }

    private static Backend.Order newOrder(String telco, String prod, double amount, String phone) {
        Backend.Order o = new Backend.Order();
        o.id = String.valueOf(Backend.orderCounter.getAndIncrement());
        o.telcoId = telco;
        o.prodId = prod;
        o.amount = amount;
        o.phone = phone;
        Backend.orders.put(o.id, o);
        return o;
    }

    /** "status,txn,date,pin,pinExpiry,serial,reloadStatus" for a known order, else "false". */
    private static String status(String orderId) {
        Backend.Order o = Backend.orders.get(str(orderId));
        if (o == null) return "false";
        boolean paid = Backend.paidOrders.contains(o.id);
        String date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).format(new Date(o.created));
        return (paid ? "00" : "99") + ",TXN" + o.id + "," + date + ",,,," + paid;
    }

    private static String str(String s) { return s == null ? "" : s; }

    private static double num(String s, double fallback) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return fallback; }
    }
}
