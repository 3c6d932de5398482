// Stand-in for the app's servers: the routes of the older generation's user centre (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OldCentreApi {

    private OldCentreApi() {
    }

    static void register() {
    }
}
