package com.example.wk.adapter;

/**
 * The pager adapter of the picture viewers. Their pages are built in the View-based callbacks
 * (instantiateItem(View, int), destroyItem(View, int, Object), startUpdate, finishUpdate), which
 * the support library's PagerAdapter still calls.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
