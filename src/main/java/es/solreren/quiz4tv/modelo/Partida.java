package es.solreren.quiz4tv.modelo;

import java.util.List;

/**
 * The game the master creates: the chosen child categories.
 */
public class Partida {
    private List<Categoria> categorias;

    public void setCategorias(List<Categoria> categorias) {
        this.categorias = categorias;
    }
}
