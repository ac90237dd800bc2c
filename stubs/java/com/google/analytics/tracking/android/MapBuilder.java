// Stand-in for Google Analytics v3 MapBuilder: builds a hit's parameter map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "appview");
        return builder;
    }

    /** An event hit with the fields given; a null field is left out. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "event");
        String[][] fields = {{"&ec", category}, {"&ea", action}, {"&el", label}, {"&ev", value == null ? null : value.toString()}};
        for (String[] field : fields)
            if (field[1] != null)
                builder.params.put(field[0], field[1]);
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
