package com.example.superoutlet.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.example.superoutlet.R;

/**
 * Input dialog with the given style and layout. The layout holds an EditText
 * {@code et_dialog_input} and the buttons {@code btn_dialog_ok} and {@code btn_dialog_cancel};
 * OK hands the entered text to the listener, Cancel tells the listener, and both close the dialog.
 */
public class CustomDialog extends Dialog {

    public interface InputDialogListener {
        void onOK(String data);

        void onCancel();
    }

    private final int layout;
    private InputDialogListener listener;

    public CustomDialog(Context context, int style, int layout) {
        super(context, style);
        this.layout = layout;
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        final EditText input = (EditText) findViewById(R.id.et_dialog_input);
        findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onOK(input.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
