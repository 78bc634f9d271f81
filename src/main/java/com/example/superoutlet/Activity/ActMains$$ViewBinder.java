/*
 * Binds the five tab views of ActMains by id, casts each one into its field, and sends every click
 * through a debouncing listener to target.onClick. unbind clears the same five fields.
 */
package com.example.superoutlet.Activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.superoutlet.R;

public class ActMains$$ViewBinder<T extends ActMains> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is missing from the layout. The description
    // text names the field and the method for that error message.
    view = finder.findRequiredView(source, R.id.btn_choice, "field 'btnChoice' and method 'onClick'");
    target.btnChoice = finder.castView(view, R.id.btn_choice, "field 'btnChoice'");
    // DebouncingOnClickListener ignores a click that comes in before an earlier one has been
    // handled, so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_classify, "field 'btnClassify' and method 'onClick'");
    target.btnClassify = finder.castView(view, R.id.btn_classify, "field 'btnClassify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = finder.castView(view, R.id.btn_search, "field 'btnSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_shopcar, "field 'btnShopCar' and method 'onClick'");
    target.btnShopCar = finder.castView(view, R.id.btn_shopcar, "field 'btnShopCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_me, "field 'btnMe' and method 'onClick'");
    target.btnMe = finder.castView(view, R.id.btn_me, "field 'btnMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the view fields are cleared. The listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.btnChoice = null;
    target.btnClassify = null;
    target.btnSearch = null;
    target.btnShopCar = null;
    target.btnMe = null;
  }
}
