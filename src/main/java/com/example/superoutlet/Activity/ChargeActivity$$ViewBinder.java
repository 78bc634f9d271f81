/*
 * Binds the charge screen's amount views and charge button to the activity. bind looks up each
 * view by id in the source, stores the amount views on the target's fields, and gives every view a
 * listener that calls target.onClick. unbind clears those fields. bind has to run after the layout
 * is inflated, or the lookups fail.
 */
package com.example.superoutlet.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.superoutlet.R;

/**
 * <p>Generated code from Butter Knife. Do not modify!</p>
 */
public class ChargeActivity$$ViewBinder<T extends com.example.superoutlet.Activity.ChargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_10, "field 'txt_10' and method 'onClick'");
    // castView converts the found view to the field's declared type: TextView for the fixed
    // amounts and EditText for txt_zdy.
    target.txt_10 = finder.castView(view, R.id.txt_10, "field 'txt_10'");
    // DebouncingOnClickListener ignores a tap that arrives before the previous one has been
    // dispatched, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_20, "field 'txt_20' and method 'onClick'");
    target.txt_20 = finder.castView(view, R.id.txt_20, "field 'txt_20'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_30, "field 'txt_30' and method 'onClick'");
    target.txt_30 = finder.castView(view, R.id.txt_30, "field 'txt_30'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_50, "field 'txt_50' and method 'onClick'");
    target.txt_50 = finder.castView(view, R.id.txt_50, "field 'txt_50'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_100, "field 'txt_100' and method 'onClick'");
    target.txt_100 = finder.castView(view, R.id.txt_100, "field 'txt_100'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_200, "field 'txt_200' and method 'onClick'");
    target.txt_200 = finder.castView(view, R.id.txt_200, "field 'txt_200'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The custom amount field also routes taps to onClick, so focusing it selects it like the
    // fixed amounts.
    view = finder.findRequiredView(source, R.id.txt_zdy, "field 'txt_zdy' and method 'onClick'");
    target.txt_zdy = finder.castView(view, R.id.txt_zdy, "field 'txt_zdy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The charge button gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.txt_charge, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.txt_10 = null;
    target.txt_20 = null;
    target.txt_30 = null;
    target.txt_50 = null;
    target.txt_100 = null;
    target.txt_200 = null;
    target.txt_zdy = null;
  }
}
