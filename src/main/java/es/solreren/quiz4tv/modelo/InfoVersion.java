package es.solreren.quiz4tv.modelo;

/**
 * The app version that the game server reports as current.
 */
public class InfoVersion {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
