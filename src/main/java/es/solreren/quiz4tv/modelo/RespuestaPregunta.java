package es.solreren.quiz4tv.modelo;

/**
 * Payload of a RESPONDER message: the question, the chosen answer and the milliseconds taken.
 */
public class RespuestaPregunta {
    private String idPregunta;
    private String idRespuesta;
    private String tiempo;

    public RespuestaPregunta(String idPregunta, String idRespuesta, String tiempo) {
        this.idPregunta = idPregunta;
        this.idRespuesta = idRespuesta;
        this.tiempo = tiempo;
    }
}
