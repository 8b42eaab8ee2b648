/*
 * Caches one drawer row's icon, header title and radio views as the row tag.
 */
package com.soltador.FreeAppsSales.adapters;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class DrawerViewHolder {
    public ImageView icon;
    public TextView  title;

    public RadioButton radio;

}
