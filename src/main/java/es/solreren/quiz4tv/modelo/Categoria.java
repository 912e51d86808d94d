/*
 * Holds one category node: id, name, optional parent id, color and children. isPadre depends only
 * on idPadre being null. color and hijas have no setters here, so they stay null unless they are
 * filled in some other way.
 */
package es.solreren.quiz4tv.modelo;

import java.util.List;

/**
 * A question category. A parent has no idPadre and holds its children in hijas.
 */
public class Categoria {
    private String id;
    private String nombre;
    private String idPadre;
    private String color;
    private List<Categoria> hijas;

    public Categoria(String id, String nombre, String idPadre) {
        this.id = id;
        this.nombre = nombre;
        this.idPadre = idPadre;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getColor() {
        return color;
    }

    public List<Categoria> getHijas() {
        return hijas;
    }

    public boolean isPadre() {
        return this.idPadre == null;
    }
}
