/*
 * Carries the result of using a Comodin: whether it was used, and the Respuesta list to remove,
 * which is null until it is set.
 */
package es.solreren.quiz4tv.modelo;

import java.util.List;

public class RespuestaUsoComodin {
    private List<Respuesta> respuestasEliminar;
    private boolean comodinUtilizado;

    public List<Respuesta> getRespuestasEliminar() {
        return respuestasEliminar;
    }

    public void setRespuestasEliminar(List<Respuesta> respuestasEliminar) {
        this.respuestasEliminar = respuestasEliminar;
    }

    public boolean isComodinUtilizado() {
        return comodinUtilizado;
    }

    public void setComodinUtilizado(boolean comodinUtilizado) {
        this.comodinUtilizado = comodinUtilizado;
    }
}
