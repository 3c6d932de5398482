// Stand-in for the app's servers: the routes of posts, second-hand items and the shop owner's screens (see StandIn).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PostApi {

    private PostApi() {
    }

    static void register() {
    }
}
