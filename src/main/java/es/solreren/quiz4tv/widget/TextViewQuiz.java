/*
 * TextView that reads the custom "fuente" styleable attribute and, when it is set, loads fonts/
 * plus that value from assets as its typeface. Every constructor goes through init; the code-only
 * constructor passes null, so it never gets a custom font.
 */
package es.solreren.quiz4tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import es.solreren.quiz4tv.R;

public class TextViewQuiz extends TextView
{

    @SuppressWarnings("WeakerAccess")
    public TextViewQuiz(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @SuppressWarnings("WeakerAccess")
    public TextViewQuiz(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public TextViewQuiz(Context context)
    {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs)
    {
        // A null attribute set comes from the code-only constructor and leaves the default
        // typeface.
        if (attrs != null)
        {
            TypedArray typedArray = getContext().
                    obtainStyledAttributes(attrs, R.styleable.TextViewQuiz);

            // Recuperar el nombre de la fuente
            String fontName = typedArray.getString(R.styleable.TextViewQuiz_fuente);
            // Without the attribute, the default typeface is kept. The value is appended to the
            // path as is, so fuente="RobotoSlab-Bold.ttf" loads "fonts/RobotoSlab-Bold.ttf" and
            // must include the extension.
            if (fontName != null)
            {
                // Construir y asociar la fuente personalizada
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            }
            // Returns the TypedArray to the framework once reading is done; it must not be used
            // after this call.
            typedArray.recycle();
        }
    }

}
