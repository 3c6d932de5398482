// Stand-in for the app's servers: the routes of the Home tab's screens (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HomeApi {

    private HomeApi() {
    }

    static void register() {
    }
}
