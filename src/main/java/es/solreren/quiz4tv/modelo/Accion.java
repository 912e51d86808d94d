/*
 * Pairs a generic payload with an action name, both set only at construction.
 */
package es.solreren.quiz4tv.modelo;

public class Accion<T> {

    private String accion;
    private T info;


    public Accion(T datos, String accion) {
        super();
        this.info = datos;
        this.accion = accion;
    }
}
