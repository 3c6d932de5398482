// Stand-in for the app's servers: the routes of the cart, orders, addresses and bank cards (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CartApi {

    private CartApi() {
    }

    static void register() {
    }
}
