/*
 * Wraps a single InfoVersion, which stays null until it is set.
 */
package es.solreren.quiz4tv.modelo;

public class InfoApp {
    private InfoVersion infoVersion;

    public InfoVersion getInfoVersion() {
        return infoVersion;
    }

    public void setInfoVersion(InfoVersion infoVersion) {
        this.infoVersion = infoVersion;
    }
}
