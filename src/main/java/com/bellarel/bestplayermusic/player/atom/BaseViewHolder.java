/*
 * RecyclerView holder base whose bind stores the adapter position in a private field and then
 * calls the subclass's onBind hook.
 */
package com.bellarel.bestplayermusic.player.atom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int position = 0;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int pos) {
        position = pos;
        onBind();
    }

    protected abstract void onBind();


}
