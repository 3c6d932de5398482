// Stand-in for the app's servers: the routes of the payment screens (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PayApi {

    private PayApi() {
    }

    static void register() {
    }
}
