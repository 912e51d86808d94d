/*
 * A question as the app gets it: its id and the answer options it offers.
 */
package es.solreren.quiz4tv.modelo;

import java.util.List;

public class Pregunta {
    private String id;
    private List<Respuesta> respuestas;

    public String getId() {
        return id;
    }

    public List<Respuesta> getRespuestas() {
        return respuestas;
    }
}
