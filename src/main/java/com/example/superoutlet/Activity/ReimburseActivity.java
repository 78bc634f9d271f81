package com.example.superoutlet.Activity;

import com.example.superoutlet.Base.ShareManager;

/**
 * Shows the member's refund and after-sale page (Me tab, 退款) with the member's key, in the web
 * view and with the page bridge of LoadWebViewActivity.
 */
public class ReimburseActivity extends LoadWebViewActivity {

    @Override
    protected void init() {
        // The stored key goes into the query string as it is, as the other member pages send it.
        getIntent().putExtra("url", "https://shop.example/mobile/html/member/member_refund.html?key=" + ShareManager.getkey());
        super.init();
    }
}
