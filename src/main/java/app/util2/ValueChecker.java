/*
 * Null and blank checks behind a lazily created singleton.
 */
package app.util2;

/**
 * ValueParser 的空值判断
 */
public class ValueChecker {

    public static volatile ValueChecker instance = null;

    public static ValueChecker getInstance() {
        if (instance == null) {
            synchronized (ValueChecker.class) {
                if (instance == null) {
                    instance = new ValueChecker();
                }
            }
        }
        return instance;
    }

    /**
     * null、空串或只有空白字符
     */
    public boolean isBlank(String value) {
        // trim drops characters up to U+0020, so spaces and tabs count as blank but a full-width
        // space does not.
        return value == null || value.trim().length() == 0;
    }

    public boolean isNull(Object object) {
        return object == null;
    }
}
