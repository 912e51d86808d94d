/*
 * Feeds a ListView of categories. Rows with a null idPadre act as parents, and the rest are
 * children linked to a parent by its id. Rows are appended with addItem, and all of them start
 * selected. Tapping a row goes through seleccionarCategoria, which changes the selection flags and
 * calls notifyDataSetChanged so that getView redraws every row with its check image.
 * getCategoriasSelecionadas then reads the flags and returns only the selected children as
 * Categoria objects.
 */
package es.solreren.quiz4tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.solreren.quiz4tv.R;
import es.solreren.quiz4tv.modelo.Categoria;

import java.util.ArrayList;
import java.util.List;

public class CategoriaAdapter extends BaseAdapter {

	private static final String TAG = "CategoriaAdapter";

	/**
	 * Holds the rows in display order; a list position indexes this list directly and also serves
	 * as the item id.
	 */
	private ArrayList<ItemCategoria> mData = new ArrayList<>();
	private LayoutInflater mInflater;

	private Context contex;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	public CategoriaAdapter(Context contex) {
		super();
		this.contex = contex;
		mInflater = (LayoutInflater) contex
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Passing a null idPadre creates a parent row. Each call notifies observers, so adding many
	 * rows triggers one refresh per row.
	 */
	public void addItem(String id, String nombre, String idPadre, String color) {
		final ItemCategoria item = new ItemCategoria(id, nombre, idPadre, color);
		mData.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ItemCategoria getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tvNomCategoria;
		View vista = null;
		ItemCategoria item = getItem(position);
		if(!item.isPadre()) {
			vista = mInflater.inflate(R.layout.item_categoriahija_listview, null);
			tvNomCategoria = vista.findViewById(R.id.tvNomCategoria);
			LinearLayout ll = vista.findViewById(R.id.llItemHija);
			// Color.parseColor throws IllegalArgumentException if the stored color is not a valid
			// color string.
			ll.setBackgroundColor(Color.parseColor(item.getColor()));
			LinearLayout llCat = vista.findViewById(R.id.llCategoria);
			// The inner area gets the same color with 0x99 alpha; for example, #3366FF becomes
			// #993366FF.
			llCat.setBackgroundColor(Color.parseColor(item.getColorAlpha()));

            ImageView ivCheckCat = vista.findViewById(R.id.ivCheckCat);
			if(mData.get(position).isSeleccionado()){
                ivCheckCat.setImageResource(R.mipmap.check);
            }else{
                ivCheckCat.setImageResource(R.mipmap.uncheck);
            }

		}else{
			vista = mInflater.inflate(R.layout.item_categoriapadre_listview, null);
			tvNomCategoria = vista.findViewById(R.id.tvNomCategoria);
			LinearLayout ll = vista.findViewById(R.id.llCategoria);
			ll.setBackgroundColor(Color.parseColor(item.getColor()));
		}
		tvNomCategoria.setText(mData.get(position).getNombre());

		// The listener captures this row's position, so it relies on mData keeping its order
		// between the redraw and the click.
		vista.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "click elemento:"+position);
				seleccionarCategoria(position);
			}
		});

		return vista;
	}

	public List<Categoria> getCategoriasSelecionadas(){
		List<Categoria> listSeleccionado = new ArrayList<>();
		for(ItemCategoria itemCat : mData){
			// Parents are skipped here, even though tapping a parent marks it selected.
			if(!itemCat.isPadre() && itemCat.isSeleccionado()){
				Categoria cat = new Categoria(itemCat.getId(), itemCat.getNombre(), itemCat.getIdPadre());
				listSeleccionado.add(cat);
			}
		}
		return  listSeleccionado;
	}

	/**
	 * A tapped parent selects itself and all of its children. An unselected child becomes
	 * selected. A selected child is cleared only when a sibling under the same parent is still
	 * selected, so taps never leave a group without a selected child.
	 */
	private void seleccionarCategoria(final int position){
		final ItemCategoria item = getItem(position);
        Log.i(TAG, "Seleccionado: " + item.getNombre());
        if(item.isPadre()){
			item.setSeleccionado(true);
            for (int i = 0; i < mData.size(); i++) {
                ItemCategoria catHija = mData.get(i);
                Log.i(TAG, "seleccionamos hijo: " + catHija.getIdPadre() + " - " + item.getId());
                if(catHija.getIdPadre() != null && catHija.getIdPadre().equals(item.getId())){
                    catHija.setSeleccionado(true);
                }
            }
		}else if(!item.isSeleccionado()){
			item.setSeleccionado(!item.isSeleccionado());
		}else{
            //la catgoria ya esta seleccionada
			//debe existir una hermana seleccionada
			boolean existeHermanoSeleccionado = false;
            // The loop stops at the first selected sibling, because the flag only becomes true
            // there.
            for (int i = 0; i < mData.size() && !existeHermanoSeleccionado; i++) {
				ItemCategoria catHija = mData.get(i);
				//El hermano debe tener el mismo padre
                if(catHija.getId() != item.getId()
                        && item.getIdPadre().equals(catHija.getIdPadre())
                        && !catHija.isPadre()){
					existeHermanoSeleccionado = catHija.isSeleccionado();
                }
            }
			if(existeHermanoSeleccionado){
				//si hay hermano, deseleccionamos esta
				item.setSeleccionado(false);
			}
		}
		notifyDataSetChanged();
	}

	public class ItemCategoria {

		private static final String ALPHA_COLOR = "99";

		private String id;
		private String nombre;
		private String idPadre;
		private String color;
		private boolean seleccionado;

		public ItemCategoria(String id, String nombre, String idPadre, String color) {
			super();
			this.id = id;
			this.nombre = nombre;
			this.idPadre = idPadre;
			// Rows start selected, so with no taps getCategoriasSelecionadas returns every child.
			seleccionado = true;
			this.color = color;
		}

		public String getId() {
			return id;
		}

		public String getNombre() {
			return nombre;
		}

		public void setNombre(String nombre) {
			this.nombre = nombre;
		}

		public boolean isPadre() {
			return this.idPadre == null;
		}

		public String getIdPadre() {
			return idPadre;
		}

		public void setPadre(String padre) {
			this.idPadre = padre;
		}

		public boolean isSeleccionado() {
			return seleccionado;
		}

		public void setSeleccionado(boolean seleccionado) {
			this.seleccionado = seleccionado;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		/**
		 * Expects color in #RRGGBB form; the # becomes #99, an alpha of 153 out of 255, which is
		 * about 60% opacity.
		 */
		public String getColorAlpha(){
			return color.replace("#", "#"+ALPHA_COLOR);
		}
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
