/*
 * Binds one theme category entry to a menu row, showing its name and formatted content count. The
 * holder looks up its three views once when it is created, and bindData casts the list item to
 * ThemePhotoItem and restyles those same views on each bind. The selected flag switches the check
 * mark and both text colors together.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoItem;

import loen.support.ui.widget.LoenTextView;

public class ThemePhotoMenuItem extends DalvetorRecyclerViewItem<ThemePhotoMenuItem.ThemeCategoryMenuHolder> {

    public ThemePhotoMenuItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_theme_photo_menu;
    }

    @Override
    public ThemeCategoryMenuHolder onCreateItemHolder(ViewGroup parent) {
        return new ThemeCategoryMenuHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(ThemeCategoryMenuHolder holder, int indexInList, int realIndex, Object item) {
        // Throws ClassCastException if the list supplies any other item type for this row.
        ThemePhotoItem data = (ThemePhotoItem) item;
        holder.titleTxt.setText(data.categoryName);
        holder.contentCountTxt.setText(Utillities.convertNumberFormat(data.contentsCount));
        // Both branches set visibility and both colors, because a recycled holder keeps whatever
        // the previous bind left on its views.
        if (data.isSelected) {
            holder.checkImg.setVisibility(View.VISIBLE);
            holder.titleTxt.setTextColor(0xff04b39d);
            holder.contentCountTxt.setTextColor(0xff51c2b3);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the row's text does not
            // shift when selection changes.
            holder.checkImg.setVisibility(View.INVISIBLE);
            holder.titleTxt.setTextColor(0xff595959);
            holder.contentCountTxt.setTextColor(0xff8c8c8c);
        }
    }

    public static class ThemeCategoryMenuHolder extends RecyclerView.ViewHolder {
        ImageView checkImg;
        LoenTextView titleTxt;
        LoenTextView contentCountTxt;

        public ThemeCategoryMenuHolder(View itemView) {
            super(itemView);
            checkImg = itemView.findViewById(R.id.img_theme_select);
            titleTxt = itemView.findViewById(R.id.txt_theme_category_name);
            contentCountTxt = itemView.findViewById(R.id.txt_category_content_count);

            // Set once per holder because this padding does not depend on the bound data.
            titleTxt.setCompoundDrawablePadding(Utillities.dpToPx(itemView.getContext(), 10.0F));

        }
    }


}
