// Stand-in API server for tests and runs: one endpoint.
package apiserver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One endpoint, registered by name (the part after /api/). The return value becomes "data"
 * (null leaves "data" out); an ApiError becomes the error answer.
 */
public interface Handler {

    Object handle(Request r) throws ApiError;

    /** A list answer: {"list":[…]}. */
    static Map<String, Object> list(Collection<?> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", items == null ? List.of() : items);
        return m;
    }
}
