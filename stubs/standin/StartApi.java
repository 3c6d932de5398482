// Stand-in for the app's servers: the routes of the launcher, sign-in and the five tabs (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StartApi {

    private StartApi() {
    }

    static void register() {
    }
}
