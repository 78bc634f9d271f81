/*
 * Binding for PayTypeActivity. bind looks up txt_online and txt_offline in the source and assigns
 * them to the target's fields. It also routes clicks on both to target.onClick through a
 * debouncing listener, and unbind clears the two fields again.
 */
package com.example.superoutlet.Activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.superoutlet.R;

public class PayTypeActivity$$ViewBinder<T extends PayTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_online, "field 'txt_online' and method 'onClick'");
    target.txt_online = finder.castView(view, R.id.txt_online, "field 'txt_online'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_offline, "field 'txt_offline' and method 'onClick'");
    target.txt_offline = finder.castView(view, R.id.txt_offline, "field 'txt_offline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.txt_online = null;
    target.txt_offline = null;
  }
}
