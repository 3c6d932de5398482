// Stand-in for the app's servers: the routes of the older generation's start, sign-in and centre tab (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OldStartApi {

    private OldStartApi() {
    }

    static void register() {
    }
}
