// The place that the location stand-ins (Baidu, AMap) report as their one fix: the setting standin.location,
// "latitude,longitude,city", by default a point in the seed's Beijing; an empty setting means no fix.
package standin;

public final class Place {
    private Place() {
    }

    /** The setting's three parts, or null when it is empty (no fix). */
    public static String[] fix() {
        String setting = System.getProperty("standin.location", "39.9087,116.3975,北京市");
        return setting.isEmpty() ? null : setting.split(",", 3);
    }
}
