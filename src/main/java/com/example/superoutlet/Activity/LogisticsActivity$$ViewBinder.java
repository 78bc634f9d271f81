/*
 * Binds the txt_error_info view of a LogisticsActivity's layout into its tvErrorInfo field when
 * bind runs, failing if that view is absent, and clears the field again in unbind.
 */
package com.example.superoutlet.Activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.superoutlet.R;

public class LogisticsActivity$$ViewBinder<T extends LogisticsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tvErrorInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_error_info, "field 'tvErrorInfo'"), R.id.txt_error_info, "field 'tvErrorInfo'");
  }

  @Override
  public void unbind(T target) {
    target.tvErrorInfo = null;
  }
}
