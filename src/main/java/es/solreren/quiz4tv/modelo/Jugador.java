/*
 * Holds the player's name, read and written through its accessors.
 */
package es.solreren.quiz4tv.modelo;

public class Jugador {
    private String nombre;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
