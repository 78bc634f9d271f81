/*
 * Connects ConfirmOrderActivity's annotated fields to the views of its inflated layout and routes
 * clicks back to it. bind looks up each required view in source by resource id, casts it to the
 * field's declared type and stores it on the target. For the clickable views it also attaches a
 * listener that forwards the click to the target's single onClick, which tells the views apart by
 * id. unbind later clears the same fields so the target no longer holds the views.
 */
package com.example.superoutlet.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.superoutlet.R;

/**
 * Typed on the activity or a subclass, so the field assignments and onClick calls below compile
 * against its package-private members from the same package.
 */
public class ConfirmOrderActivity$$ViewBinder<T extends ConfirmOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required. If the layout lacks one of these ids, or a view's type differs
   * from its field's type, binding stops with an error whose message includes the quoted
   * description string. A layout change must therefore keep each id and view type in step with the
   * activity's fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is used twice: it is cast into the field and then given the click listener.
    // That is why it is kept in the local variable rather than looked up a second time.
    view = finder.findRequiredView(source, R.id.txt_change_address, "field 'txt_change_address' and method 'onClick'");
    target.txt_change_address = finder.castView(view, R.id.txt_change_address, "field 'txt_change_address'");
    // ButterKnife's debouncing listener drops clicks that come too close to a previous one, then
    // forwards to the target's shared onClick. The view passed along lets onClick switch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_name_and_tel = finder.castView(finder.findRequiredView(source, R.id.txt_name_and_tel, "field 'txt_name_and_tel'"), R.id.txt_name_and_tel, "field 'txt_name_and_tel'");
    target.list_goods = finder.castView(finder.findRequiredView(source, R.id.list_goods, "field 'list_goods'"), R.id.list_goods, "field 'list_goods'");
    target.txt_address = finder.castView(finder.findRequiredView(source, R.id.txt_address, "field 'txt_address'"), R.id.txt_address, "field 'txt_address'");
    view = finder.findRequiredView(source, R.id.txt_paytype, "field 'txt_paytype' and method 'onClick'");
    target.txt_paytype = finder.castView(view, R.id.txt_paytype, "field 'txt_paytype'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_inv, "field 'txt_inv' and method 'onClick'");
    target.txt_inv = finder.castView(view, R.id.txt_inv, "field 'txt_inv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_jifen, "field 'switch_jifen' and method 'onClick'");
    target.switch_jifen = finder.castView(view, R.id.switch_jifen, "field 'switch_jifen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field names and layout ids differ here; for example, txt_jifen1 is read from text_jifen1. A
    // rename must update the id argument, not only the field.
    target.txt_jifen1 = finder.castView(finder.findRequiredView(source, R.id.text_jifen1, "field 'txt_jifen1'"), R.id.text_jifen1, "field 'txt_jifen1'");
    target.txt_jifen2 = finder.castView(finder.findRequiredView(source, R.id.text_jifen2, "field 'txt_jifen2'"), R.id.text_jifen2, "field 'txt_jifen2'");
    target.et_jifen = finder.castView(finder.findRequiredView(source, R.id.edit_jifen, "field 'et_jifen'"), R.id.edit_jifen, "field 'et_jifen'");
    target.txt_cutjifen = finder.castView(finder.findRequiredView(source, R.id.text_cutjifen, "field 'txt_cutjifen'"), R.id.text_cutjifen, "field 'txt_cutjifen'");
    target.txt_price_total = finder.castView(finder.findRequiredView(source, R.id.txt_price_total, "field 'txt_price_total'"), R.id.txt_price_total, "field 'txt_price_total'");
    view = finder.findRequiredView(source, R.id.btn_submit_order, "field 'btn_submit_order' and method 'onClick'");
    target.btn_submit_order = finder.castView(view, R.id.btn_submit_order, "field 'btn_submit_order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_goods_discount = finder.castView(finder.findRequiredView(source, R.id.txt_goods_discount, "field 'txt_goods_discount'"), R.id.txt_goods_discount, "field 'txt_goods_discount'");
    view = finder.findRequiredView(source, R.id.cb_czk, "field 'cb_czk' and method 'onClick'");
    target.cb_czk = finder.castView(view, R.id.cb_czk, "field 'cb_czk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_czk = finder.castView(finder.findRequiredView(source, R.id.txt_czk, "field 'txt_czk'"), R.id.txt_czk, "field 'txt_czk'");
    view = finder.findRequiredView(source, R.id.cb_yck, "field 'cb_yck' and method 'onClick'");
    target.cb_yck = finder.castView(view, R.id.cb_yck, "field 'cb_yck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_yck = finder.castView(finder.findRequiredView(source, R.id.txt_yck, "field 'txt_yck'"), R.id.txt_yck, "field 'txt_yck'");
    target.txt_order_amount = finder.castView(finder.findRequiredView(source, R.id.txt_order_amount, "field 'txt_order_amount'"), R.id.txt_order_amount, "field 'txt_order_amount'");
    view = finder.findRequiredView(source, R.id.alipay, "field 'aliPay' and method 'onClick'");
    target.aliPay = finder.castView(view, R.id.alipay, "field 'aliPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.weixinpay, "field 'wxPay' and method 'onClick'");
    target.wxPay = finder.castView(view, R.id.weixinpay, "field 'wxPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is bound only for its click. No field receives it, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.txt_recharge, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls each field that bind assigned, so the target drops its references to the view tree. The
   * click listeners stay on the views, and these fields must not be used after this call.
   */
  @Override public void unbind(T target) {
    target.txt_change_address = null;
    target.txt_name_and_tel = null;
    target.list_goods = null;
    target.txt_address = null;
    target.txt_paytype = null;
    target.txt_inv = null;
    target.switch_jifen = null;
    target.txt_jifen1 = null;
    target.txt_jifen2 = null;
    target.et_jifen = null;
    target.txt_cutjifen = null;
    target.txt_price_total = null;
    target.btn_submit_order = null;
    target.txt_goods_discount = null;
    target.cb_czk = null;
    target.txt_czk = null;
    target.cb_yck = null;
    target.txt_yck = null;
    target.txt_order_amount = null;
    target.aliPay = null;
    target.wxPay = null;
  }
}
