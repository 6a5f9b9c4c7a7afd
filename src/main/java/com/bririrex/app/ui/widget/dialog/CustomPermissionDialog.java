/*
 * Gives PermissionX a rationale dialog with a message, a confirm button and a cancel button in a
 * bottom-sheet layout. The constructors only store the message, optional button labels and a copy
 * of the permission list. The views are inflated and looked up in onCreate, so the button getters
 * return null before the dialog is created. The library reads the two buttons and the permission
 * list to act on the user's choice.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cam.ddpplugins50pro.R;
import com.permissionx.guolindev.dialog.RationaleDialog;
import com.bririrex.app.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomPermissionDialog extends RationaleDialog {
    private String message;
    private String posStr,negStr;
    private final List<String> permissions = new ArrayList<>();
    private int dlgWidth;
    private TextView tvMessage;
    private TextView tvPositive;
    private TextView tvNegative;


    public CustomPermissionDialog(@NonNull Context context, String content, List<String> permissionList) {
        super(context,R.style.widget_dialog_style);
        message = content;
        // The list is copied, so later changes to the caller's list do not change what is
        // requested; a null list throws here.
        permissions.clear();
        permissions.addAll(permissionList);
    }
    public CustomPermissionDialog(@NonNull Context context, String content,String pos,String neg, List<String> permissionList) {
        this(context,content,permissionList);
        posStr=pos;negStr=neg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.layout_setting_bottom_dialog_3, null);
        DisplayUtils.updateBottomDialogWidth(view, getContext());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        dlgWidth = (int) (1.0F * dm.widthPixels);
        // Same shorter-side rule as the other dialogs: on a 2340x1080 landscape screen the dialog
        // is 1080 wide.
        if(dm.widthPixels>dm.heightPixels) dlgWidth = (int) (1.0F * dm.heightPixels);
        setContentView(view, new ViewGroup.LayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvMessage = findViewById(R.id.tv_content);
        tvPositive = findViewById(R.id.tv_confirm);
        tvNegative = findViewById(R.id.tv_cancel);
        tvMessage.setText(message);
        // Labels from the five-argument constructor replace the layout's text only when they are
        // non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(posStr))tvPositive.setText(posStr);
        if (!TextUtils.isEmpty(negStr))tvNegative.setText(negStr);
        // On folding screens the dialog is centred; on other screens it sits at the bottom.
        getWindow().setGravity(DisplayUtils.isFoldingScreen(getContext()) ? Gravity.CENTER : Gravity.BOTTOM);
    }

    @NonNull
    @Override
    public View getPositiveButton() {
        return tvPositive;
    }

    @Nullable
    @Override
    public View getNegativeButton() {
        return tvNegative;
    }

    @NonNull
    @Override
    public List<String> getPermissionsToRequest() {
        return permissions;
    }
}
