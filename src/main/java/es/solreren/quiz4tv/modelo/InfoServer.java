package es.solreren.quiz4tv.modelo;

/**
 * The central server's reply: the game server's base URL and the version of its service.
 */
public class InfoServer {
    private String url;
    private String version;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
