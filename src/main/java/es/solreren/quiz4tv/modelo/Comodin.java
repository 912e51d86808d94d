package es.solreren.quiz4tv.modelo;

/**
 * A wildcard and how many uses of it the player has left.
 */
public class Comodin {
    private String id;
    private int cantidad;

    public String getId() {
        return id;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }
}
