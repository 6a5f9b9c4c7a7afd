/*
 * Declares two callbacks: one for a menu action with check and delete flags, and one for an item
 * click with position, error type and count.
 */
package com.bririrex.app.ui.fragment.listener;

public interface OnMenuClickListener{
    public void onMenuClickCallback(boolean isCheck, boolean isDelete);
    public void onItemClickCallback(int postion, int errorType, int count);
}
