/*
 * Callbacks through which InfoRequest reports how fetching an InfoApp ended.
 */
package es.solreren.quiz4tv;

import es.solreren.quiz4tv.modelo.InfoApp;

public interface ControlableInfoApp {

    void errorInfoApp();

    void correctoInfoApp(InfoApp infoApp);

    void errorDormidoInfoApp();

}
