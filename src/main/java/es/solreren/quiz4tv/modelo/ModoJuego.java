package es.solreren.quiz4tv.modelo;

/**
 * A game mode offered by the receiver to the master; the app keeps the list without reading it.
 */
public class ModoJuego {
}
