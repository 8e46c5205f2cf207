/*
 * Holds the server base URLs in one lazily created shared instance. h5Host is derived from apiHost
 * only once, at construction, so a later setApiHost leaves h5Host unchanged and it must be set
 * separately with setH5Host. getApiUrl and getApiHost return the same field.
 */
package app.manager;

public class ServerConfig {

    /**
     * The one setting that points the app at its server: the system property api.host (the test
     * and start commands set it); H5 pages are served under it at /h5/.
     */
    public String apiHost = System.getProperty("api.host", "http://localhost:8080");
    public String h5Host = apiHost + "/h5/";


    public static volatile ServerConfig instance;

    public static ServerConfig getInstance() {
        synchronized (ServerConfig.class) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    public void setH5Host(String h5Host) {
        this.h5Host = h5Host;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }


    public String getApiHost() {
        return apiHost;
    }

    public String getH5Host() {
        return h5Host;
    }


    public String getApiUrl() {
        return this.apiHost;
    }


}
