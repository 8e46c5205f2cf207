package app.manager;

public class ServerConfig {

    public String apiHost = "https://server.example";
    public String h5Host = "https://h5.example/";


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
