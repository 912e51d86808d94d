/*
 * Callback interface: implementers receive two no-argument notifications and a correcto overload
 * taking InfoApp or InfoServer.
 */
package es.solreren.quiz4tv;

import es.solreren.quiz4tv.modelo.InfoApp;
import es.solreren.quiz4tv.modelo.InfoServer;

public interface Controlable {

    public void error();
    public void correcto(InfoApp infoApp);
    public void correcto(InfoServer infoServer);
    public void errorDormido();
}
