/*
 * A mutable bean for game data. It holds master and started flags as strings, an avatar string,
 * and lists of Categoria, ModoJuego and Comodin. isMaster and isPartidaIniciada turn the string
 * flags into booleans.
 */
package es.solreren.quiz4tv.modelo;

import java.util.List;

public class DatosPartida {

    private String master;
    private String partidaIniciada;
    private String avatar;
    private List<Categoria> categorias;
    private List<ModoJuego> modosJuego;
    private List<Comodin> comodines;

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public List<Categoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<Categoria> categorias) {
        this.categorias = categorias;
    }

    public List<ModoJuego> getModosJuego() {
        return modosJuego;
    }

    public void setModosJuego(List<ModoJuego> modosJuego) {
        this.modosJuego = modosJuego;
    }

    public String getPartidaIniciada() {
        return partidaIniciada;
    }

    public void setPartidaIniciada(String partidaIniciada) {
        this.partidaIniciada = partidaIniciada;
    }

    /**
     * True only when master is exactly "S"; null, "s" or any other value gives false.
     */
    public boolean isMaster(){
        return (this.master != null && this.master.equals("S"));
    }

    /**
     * Same rule as isMaster: only the exact string "S" counts.
     */
    public boolean isPartidaIniciada(){
        return (this.partidaIniciada != null && partidaIniciada.equals("S"));
    }

    public List<Comodin> getComodines() {
        return comodines;
    }

    public void setComodines(List<Comodin> comodines) {
        this.comodines = comodines;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
