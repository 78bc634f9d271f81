/*
 * Binds two text fields and one click handler of ChargeConfirmActivity to views looked up by id
 * through ButterKnife's finder. bind must run before the activity reads txt_charge_id or
 * txt_charge_money, and unbind clears those fields again.
 */
package com.example.superoutlet.Activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.superoutlet.R;

public class ChargeConfirmActivity$$ViewBinder<T extends ChargeConfirmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_charge_id, "field 'txt_charge_id'");
    target.txt_charge_id = finder.castView(view, R.id.txt_charge_id, "field 'txt_charge_id'");
    view = finder.findRequiredView(source, R.id.txt_charge_money, "field 'txt_charge_money'");
    target.txt_charge_money = finder.castView(view, R.id.txt_charge_money, "field 'txt_charge_money'");
    view = finder.findRequiredView(source, R.id.txt_confirm, "method 'onClick'");
    // The debouncing listener drops further clicks that arrive right after one it has handled, so
    // a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the two field references are cleared; the click listener stays attached to the confirm
   * view.
   */
  @Override public void unbind(T target) {
    target.txt_charge_id = null;
    target.txt_charge_money = null;
  }
}
