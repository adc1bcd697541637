package com.obvirex.desarrollo.shaketoopenapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirex.desarrollo.shaketoopenapp.R;
import com.obvirex.desarrollo.shaketoopenapp.entidades.AppInfo;

import java.util.ArrayList;

/**
 * data is the shown list and the same list the caller passed in; dataSinFiltrar is a separate list
 * filled at construction and is the source for every filter pass.
 */
public class ItemAplicacionesAdapter extends BaseAdapter implements Filterable {
	
	Context context;
	ArrayList<AppInfo> data = new ArrayList<AppInfo>();
	ArrayList<AppInfo> dataSinFiltrar = new ArrayList<AppInfo>();
	Holder holder = new Holder();
	int layoutResourceId;

	public ItemAplicacionesAdapter(Context context, ArrayList<AppInfo> data) {
	
		this.context = context;
		this.data = data;
		this.dataSinFiltrar.addAll(data);
		
	}

	/**Devuelve el número de elementos */
	@Override
	public int getCount() {

		return data != null ? data.size() : 0;
	
	}

	/**Obtiene el elemento por la posicion */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**Devuelve siempre -1 como id de elemento */
	@Override
	public long getItemId(int position) {
		return -1;
	}

	/**Quita el elemento por posicion de la lista */
	public void remove(int position) {
		// Removes only from the shown list; the item comes back on the next filter because
		// dataSinFiltrar still holds it.
		this.data.remove(position);
	}

	/**Filtro que se aplica a la lista */
	@SuppressLint("DefaultLocale")
	public Filter getFilter() {
		
		Filter filtro = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Runs on the UI thread with the list built in performFiltering, replacing data
				// with a new list.
				data = (ArrayList<AppInfo>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults resultados = new FilterResults();
				ArrayList<AppInfo> resultadosFiltrados = new ArrayList<AppInfo>();
				// Case-insensitive prefix match in the default locale; an empty constraint matches
				// every app.
				constraint = constraint.toString().toLowerCase();
				
				for (int i = 0; i < dataSinFiltrar.size(); i++) {
					String nombreAplicacion = dataSinFiltrar.get(i).getName();
					if (nombreAplicacion.toLowerCase().startsWith(
							constraint.toString())) {
						resultadosFiltrados.add(dataSinFiltrar.get(i));
					}
				}

				resultados.count = resultadosFiltrados.size();
				resultados.values = resultadosFiltrados;
				return resultados;
			}
		};

		return filtro;
	}

	public View getView(int position, View row, ViewGroup parent){
		
		Holder holder;

		// Recycled rows reuse the Holder stored in their tag, so findViewById runs only when a row
		// is inflated.
		if (row == null) {
			/*
			 * Obtenemos una instancia del inflador de layouts y usamos este
			 * para incrustar nuestro rowview en cada item.
			 */
			row = LayoutInflater.from(context).inflate(R.layout.list_item_layout_aplicaciones, null);

			holder = new Holder();
			holder.tvNombre = (TextView) row.findViewById(R.id.tvNombreAplicacion);
			holder.foto = (ImageView) row.findViewById(R.id.tvImagenAplicacion);

			// Guardamos el Holder en la vista para recuperarlo cada vez que
			// se quiera acceder a alguna vista dentro del ListView.
			row.setTag(holder);

		} else {
			/*
			 * Obtenemos la vista almacenada en el holder para ahorrarnos
			 * tiempo a la hora de recorrernos el listView.
			 */
			holder = (Holder) row.getTag();
			if (holder != null) {
				holder.tvNombre.clearFocus();
				holder.foto.clearFocus();
			}
		}

		if(row != null){
			row.setBackgroundColor(context.getResources().getColor(R.color.grisClaro));
		}
		
		pintarAplicacion(position, holder);
		return row;
	}
	
	/**Pintado del item*/
	public void pintarAplicacion(int position,Holder holder){
		
		// Obtenemos la aplicacion de la posicion "position"
		AppInfo aplicacion = data.get(position);
		
			// A null entry leaves the recycled row showing its previous name and icon.
			if (aplicacion != null) {
				holder.tvNombre.setText(aplicacion.getName());
				holder.foto.setImageDrawable(aplicacion.getIcon());
			}
	}

	/**Clase Holder */
	static class Holder {
		
		TextView tvNombre;
		ImageView foto;
	
	}

}
