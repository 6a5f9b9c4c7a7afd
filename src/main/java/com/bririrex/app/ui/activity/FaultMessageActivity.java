/*
 * Shows a fault's title, cause and remedy, chosen by an integer passed in the launching intent
 * under MESSAGE_RESION. It also lets the user copy the hotline text to the clipboard.
 */
package com.bririrex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.VToast;

public class FaultMessageActivity extends FoldingScreenSecondaryBaseActivity{

    public static final String MESSAGE_RESION = "message_resion";
    private TextView faultCopy;
    private TextView faultTitle;
    private TextView faultResion;
    private TextView faultSolve;
    private TextView faultHoline;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_message);
        setTitle(R.string.fault_info);

        faultTitle = findViewById(R.id.fault_title);
        faultResion = findViewById(R.id.fault_reasion);
        faultSolve = findViewById(R.id.fault_solve);
        faultHoline = findViewById(R.id.fault_holine);
        faultCopy = findViewById(R.id.btn_copy);
        // The copy button puts the hotline text on the clipboard as plain text and toasts that
        // text followed by a hint. It also makes the hotline view selectable, which only takes
        // effect from the first click onward.
        faultCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faultHoline.setTextIsSelectable(true);
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                String copyText = faultHoline.getText().toString();
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text",copyText));
                VToast.makeLong(copyText + getString(R.string.fault_copy_hint));
            }
        });
        // A missing extra defaults to 1, so the SD card fault is shown.
        initMessege(getIntent().getIntExtra(MESSAGE_RESION ,1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only home, closes the screen. Returning true marks the event
        // consumed, so the parent handler is not called.
        finish();
        return true;
    }


    private void initMessege(int type){

        // Types other than 1 and 2 leave all three text views with whatever the layout declares.
        switch (type){
            case 1:     // sd卡故障
                faultTitle.setText(R.string.fault_info_title_sdcard);
                faultResion.setText(R.string.fault_reasion_sdcard_detail);
                faultSolve.setText(R.string.fault_solve_sdcord_detail);
                break;
            case 2:     //传感器故障
                faultTitle.setText(R.string.fault_info_title_sensor);
                faultResion.setText(R.string.fault_reasion_sensor_detail);
                faultSolve.setText(R.string.fault_solve_sensor_detail);
                break;
            default:
                break;
        }
    }
}
