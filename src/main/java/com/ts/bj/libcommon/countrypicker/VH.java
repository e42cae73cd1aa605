/*
 * A country row of the picker: flag, name and calling code.
 */
package com.ts.bj.libcommon.countrypicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ts.bj.libcommon.R;

/**
 * The row layout must have views with the ids iv_flag, tv_name and tv_code; a missing one leaves
 * its field null, and that shows only when the row is bound.
 */
public class VH extends RecyclerView.ViewHolder {
    public final ImageView ivFlag;
    public final TextView tvName;
    public final TextView tvCode;

    public VH(@NonNull View itemView) {
        super(itemView);
        ivFlag = itemView.findViewById(R.id.iv_flag);
        tvName = itemView.findViewById(R.id.tv_name);
        tvCode = itemView.findViewById(R.id.tv_code);
    }
}
