package shopserver;

import java.util.Map;

/** The server's requests of one part of the app. */
public class CollectionRequests {
	static void register(Map<String, ShopServer.Request> requests) {
	}
}
