/*
 * Shows one check box per City and keeps the shared LinksAndKeys.arrayListServingCities in step
 * with the boxes: binding reads the list to set each box, and a user's check or uncheck adds or
 * removes that city's id. Because the list is static, the choices outlive this adapter and are
 * visible to any code that reads it.
 */
package com.quarifen.cctv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quarifen.cctv.R;
import com.quarifen.cctv.constants.LinksAndKeys;
import com.quarifen.cctv.models.City;

import java.util.ArrayList;

/**
 * A grid of cities whose checks add and remove their ids in LinksAndKeys.arrayListServingCities.
 */
public class ServingCitiesAdapter extends RecyclerView.Adapter<ServingCitiesAdapter.ViewHolder> {

    private ArrayList<City> cities;
    private Context context;

    public ServingCitiesAdapter(ArrayList<City> cities, Context context) {
        this.cities = cities;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must itself be a CheckBox, since the cast and the ViewHolder
        // treat the whole row as the box.
        return new ViewHolder((CheckBox) LayoutInflater.from(context).inflate(R.layout.item_serving_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String cityID = cities.get(position).getCity_id();
        // The old listener is removed first, because a recycled box still carries the previous
        // city's listener, and setChecked would otherwise add or remove that city's id.
        holder.checkBoxCity.setOnCheckedChangeListener(null);
        holder.checkBoxCity.setText(cities.get(position).getCity_name());
        holder.checkBoxCity.setChecked(LinksAndKeys.arrayListServingCities.contains(cityID));
        holder.checkBoxCity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    // The id is appended without a duplicate check; the listener fires only on a
                    // real change of state, and remove below drops only the first matching id.
                    LinksAndKeys.arrayListServingCities.add(cityID);
                } else {
                    LinksAndKeys.arrayListServingCities.remove(cityID);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBoxCity;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            checkBoxCity = checkBox;
        }
    }
}
