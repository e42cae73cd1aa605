/*
 * Holds a section-letter row for the country list; the inflated row itself must be a TextView,
 * because the constructor casts it.
 */
package com.ts.bj.libcommon.countrypicker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LetterHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public LetterHolder(@NonNull View itemView) {
        super(itemView);
        textView = (TextView) itemView;
    }
}
