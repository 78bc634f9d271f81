/*
 * Wires a ModifyAddressActivity to its layout. bind looks up each view in source, casts it into
 * the matching field, and routes clicks on the district row and on the save button to
 * target.onClick. unbind nulls the same six fields. findRequiredView throws when a view id is
 * missing, and its message names the field.
 */
package com.example.superoutlet.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.superoutlet.R;

public class ModifyAddressActivity$$ViewBinder<T extends ModifyAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view = (View) finder.findRequiredView(source, R.id.layout_district, "field 'layoutDistrict' and method 'onClick'");
    target.layoutDistrict = (LinearLayout) finder.castView(view, R.id.layout_district, "field 'layoutDistrict'");
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable step, which is
    // posted to the main thread after a click, has run, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtDistrict = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_district, "field 'txtDistrict'"), R.id.txt_district, "field 'txtDistrict'");
    target.etxtUserName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etxt_username, "field 'etxtUserName'"), R.id.etxt_username, "field 'etxtUserName'");
    target.etxtMobile = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etxt_mobile, "field 'etxtMobile'"), R.id.etxt_mobile, "field 'etxtMobile'");
    target.etxtAddress = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etxt_address, "field 'etxtAddress'"), R.id.etxt_address, "field 'etxtAddress'");
    // The save button gets the same debounced listener, so both views share one handler that
    // switches on the view id.
    View saveView = (View) finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = (Button) finder.castView(saveView, R.id.btn_save, "field 'btnSave'");
    saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After unbind, any later access to these views through target sees null.
    target.layoutDistrict = null;
    target.txtDistrict = null;
    target.etxtUserName = null;
    target.etxtMobile = null;
    target.etxtAddress = null;
    target.btnSave = null;
  }
}
