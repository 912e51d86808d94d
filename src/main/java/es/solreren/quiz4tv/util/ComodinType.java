/*
 * Maps each of the three Comodin kinds to a string id from "1" to "3" and to the resource ids of
 * three layout views. Code can then reach a kind's button, counter and image from one constant.
 */
package es.solreren.quiz4tv.util;

import es.solreren.quiz4tv.R;

public enum ComodinType {


    FIFTYPERCENT("1", R.id.btnComodin1, R.id.tvCountComodin1, R.id.ivProhibidoComodin1),
    NEXT("2", R.id.btnComodin2, R.id.tvCountComodin2, R.id.ivProhibidoComodin2),
    RAYO("3", R.id.btnComodin3, R.id.tvCountComodin3, R.id.ivProhibidoComodin3);

    private final String id;
    private final int idBoton;
    private final int idContador;
    private final int idProhibido;

    private ComodinType(String id, int idBtn, int idCount, int idProhibido) {
        this.id = id;
        this.idBoton = idBtn;
        this.idContador = idCount;
        this.idProhibido = idProhibido;
    }

    public String getId() {
        return id;
    }

    public int getIdBoton() {
        return idBoton;
    }

    public int getIdContador() {
        return idContador;
    }

    public int getIdProhibido() {
        return idProhibido;
    }
}
