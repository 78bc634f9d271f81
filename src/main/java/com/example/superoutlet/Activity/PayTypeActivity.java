/*
 * Lets the user choose between online and offline payment and returns the choice to the caller.
 * The caller passes "isonline" (default true) to mark the current choice in red. It also passes
 * "ifshowOffpay" (default false), which decides whether the offline option is shown at all. A tap
 * on either option sets RESULT_OK with the chosen "isonline" value and closes the screen.
 */
package com.example.superoutlet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.superoutlet.Base.AppManager;
import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.R;
import com.example.superoutlet.View.MyCustomTitleBar;

public class PayTypeActivity extends BaseActivity {

    /**
     * Filled by the binder, which must have run before initData touches these views.
     */
    @Bind(R.id.txt_online)
    TextView txt_online;
    @Bind(R.id.txt_offline)
    TextView txt_offline;

    boolean isonline;
    private boolean ifshowOffpay;
    protected MyCustomTitleBar mTitleBar;

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.mSetOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing from the title bar sets no result, so a caller waiting for one gets
                    // RESULT_CANCELED.
                    AppManager.finishActivity(PayTypeActivity.this);
                }
            });
        }
        ifshowOffpay=getIntent().getBooleanExtra("ifshowOffpay",false);
        isonline=getIntent().getBooleanExtra("isonline",true);
        if(isonline){
            txt_online.setBackgroundColor(getResources().getColor(R.color.red1));
            txt_online.setTextColor(getResources().getColor(R.color.white));
        }else{
            txt_offline.setBackgroundColor(getResources().getColor(R.color.red1));
            txt_offline.setTextColor(getResources().getColor(R.color.white));

        }
    }

    @Override
    protected void init() {

    // ifshowOffpay is assigned in initData, so this reflects the extra only if initData has
    // already run; otherwise the field is still false and the offline option is hidden.
    if(ifshowOffpay){
        txt_offline.setVisibility(View.VISIBLE);
    }else{
        txt_offline.setVisibility(View.GONE);
    }

    }

    @OnClick({R.id.txt_online,R.id.txt_offline})
    public void onClick(View view){
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.txt_online:
                // The recolouring is followed at once by finish, so what the caller gets is the
                // isonline extra in the result.
                txt_online.setBackgroundColor(getResources().getColor(R.color.red1));
                txt_online.setTextColor(getResources().getColor(R.color.white));
                txt_offline.setBackgroundColor(getResources().getColor(R.color.white));
                txt_offline.setTextColor(getResources().getColor(R.color.gray_deep));
                intent.putExtra("isonline",true);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.txt_offline:
                txt_online.setBackgroundColor(getResources().getColor(R.color.white));
                txt_online.setTextColor(getResources().getColor(R.color.gray_deep));
                txt_offline.setBackgroundColor(getResources().getColor(R.color.red1));
                txt_offline.setTextColor(getResources().getColor(R.color.white));
                intent.putExtra("isonline",false);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_type;
    }
}
