package es.solreren.quiz4tv.modelo;

/**
 * Payload of an ACCION_COMODIN request: the wildcard the player uses.
 */
public class RespuestaComodin {
    private String idComodin;

    public RespuestaComodin(String idComodin) {
        this.idComodin = idComodin;
    }
}
