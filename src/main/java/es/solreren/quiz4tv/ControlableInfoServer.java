/*
 * Callbacks through which ServerUrlRequest reports a parsed InfoServer or a failure.
 */
package es.solreren.quiz4tv;

import es.solreren.quiz4tv.modelo.InfoServer;

public interface ControlableInfoServer {

    void errorInfoServer();

    void correctoInfoServer(InfoServer infoServer);

}
