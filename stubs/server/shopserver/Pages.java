// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

/** The web pages the app opens: goods detail, share, services, after-sales and rules pages. */
public class Pages {
	static String page(String path) {
		String body;
		if (path.startsWith("/goods/")) {
			String id = path.substring(path.lastIndexOf('/') + 1);
			java.util.Map<String, Object> g = Store.goods(id);
			body = g == null ? "No such goods" : "<h3>" + g.get("name") + "</h3><p>" + g.get("description") + "</p>";
		} else {
			body = String.valueOf(Store.map("pages").getOrDefault(path.split("/")[1], "Page"));
		}
		return "<html><body>" + body + "</body></html>";
	}
}
