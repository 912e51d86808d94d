/*
 * One answer option: its id and the text shown for it.
 */
package es.solreren.quiz4tv.modelo;

public class Respuesta {
    private String id;
    private String texto;

    public String getId() {
        return id;
    }

    public String getTexto() {
        return texto;
    }
}
