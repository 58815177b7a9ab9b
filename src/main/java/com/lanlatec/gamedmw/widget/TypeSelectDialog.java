/*
 * Shows a dialog with three email options plus back and close views; choosing an option reports
 * "1", "2" or "3" to the OnSelectListener, colors that option blue and the others gray, then
 * dismisses the dialog. Views are looked up in onCreate, so the click listeners are attached only
 * when the dialog is first shown.
 */
package com.lanlatec.gamedmw.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlatec.gamedmw.R;

public class TypeSelectDialog extends Dialog implements View.OnClickListener {

    private FrameLayout flBack;
    private FrameLayout flClose;
    private TextView txtRegisterEmail;
    private TextView txtBindEmail;
    private TextView txtUpgradeEmail;
    /**
     * Text colors are kept as hex strings and parsed with Color.parseColor on every selection.
     */
    private String  blue = "#2b95e7";
    private String  gray = "#656565";


    private OnSelectListener onSelectListener;
    public TypeSelectDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_type_select);
        // A tap outside does not close the dialog; the back and close views, the back key or a
        // selection do.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        flBack = findViewById(R.id.fl_back);
        flClose = findViewById(R.id.fl_close);


        txtRegisterEmail = findViewById(R.id.txt_register_email);
        txtBindEmail = findViewById(R.id.txt_bind_email);
        txtUpgradeEmail = findViewById(R.id.txt_upgrade_email);

        flBack.setOnClickListener(this);
        flClose.setOnClickListener(this);
        txtUpgradeEmail.setOnClickListener(this);
        txtBindEmail.setOnClickListener(this);
        txtRegisterEmail.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Back and close only dismiss; an option notifies the listener first, then recolors and
        // dismisses.
        switch (v.getId()){
            case R.id.fl_back:
                dismiss();
                break;
            case R.id.fl_close:
                dismiss();
                break;
            case R.id.txt_register_email:
                // A null listener is allowed; the option is still highlighted and the dialog
                // closes.
                if (onSelectListener!=null){
                    onSelectListener.onSelect("1");
                }
                setColor(1);
                break;
            case R.id.txt_bind_email:
                if (onSelectListener!=null){
                    onSelectListener.onSelect("2");
                }
                setColor(2);
                break;
            case R.id.txt_upgrade_email:
                if (onSelectListener!=null){
                    onSelectListener.onSelect("3");
                }
                setColor(3);
                break;
        }
    }

    /**
     * The colors stay on the TextViews, so if the same instance is shown again, the last choice is
     * still blue.
     */
    private void setColor(int type) {
        switch (type){
            case 1:
                txtRegisterEmail.setTextColor(Color.parseColor(blue));
                txtBindEmail.setTextColor(Color.parseColor(gray));
                txtUpgradeEmail.setTextColor(Color.parseColor(gray));
                break;
            case 2:
                txtRegisterEmail.setTextColor(Color.parseColor(gray));
                txtBindEmail.setTextColor(Color.parseColor(blue));
                txtUpgradeEmail.setTextColor(Color.parseColor(gray));
                break;
            case 3:
                txtRegisterEmail.setTextColor(Color.parseColor(gray));
                txtBindEmail.setTextColor(Color.parseColor(gray));
                txtUpgradeEmail.setTextColor(Color.parseColor(blue));
                break;
        }
        dismiss();
    }


    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    /**
     * The listener can be set before or after show, since onClick reads the field at click time.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface  OnSelectListener{
         void onSelect(String type);
    }
}
