/*
 * Answer button that carries an answer id and a selected flag for callers to read and set. Only
 * the (Context, String) constructor applies the primary text colour and the bold RobotoSlab font
 * from assets; the XML constructors leave the id null and the styling to layout attributes.
 */
package es.solreren.quiz4tv.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import es.solreren.quiz4tv.R;

public class BotonRespuesta extends AppCompatButton
{
    /**
     * The flag is only stored here; changing it does not change the button's appearance in this
     * class.
     */
    private boolean seleccionado;
    private String idRespuesta;

    @SuppressWarnings("WeakerAccess")
    public BotonRespuesta(Context context, String idRespuesta)
    {
        super(context);
        this.idRespuesta = idRespuesta;
        this.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The typeface is loaded from assets each time a button is built this way.
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoSlab-Bold.ttf"));
    }

    @SuppressWarnings("WeakerAccess")
    public BotonRespuesta(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @SuppressWarnings("WeakerAccess")
    public BotonRespuesta(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public String getIdRespuesta()
    {
        return idRespuesta;
    }

    public void setIdRespuesta(String idRespuesta)
    {
        this.idRespuesta = idRespuesta;
    }

    public boolean isSeleccionado()
    {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado)
    {
        this.seleccionado = seleccionado;
    }
}
