/*
 * Adapter for fund search hits. Each row shows "code   name" in a single TextView, and the first
 * occurrence of the search keyword is coloured red.
 */
package com.teldatro.calculate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldatro.calculate.R;
import com.teldatro.calculate.model.NamePair;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<NamePair> items;
    private String keyword;

    public SearchResultAdapter(Context context, List<NamePair> items, String keyword){
        this.context = context;
        this.items = items;
        this.keyword = keyword;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NamePair item = (NamePair) getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jj_search_result,parent,false);
        }

        String text = item.code + "   " + item.name;

        // The row layout's root view is itself the TextView, so no child lookup is needed.
        TextView tv = (TextView) convertView;
        // An empty keyword means there is nothing to highlight, so the plain text is set.
        if(keyword.length() > 0){
            SpannableString styleText = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // indexOf searches the combined string, so only the first match is coloured even if
            // the keyword also appears later. Example: keyword "00" in "000001   X" colours
            // characters 0 to 1. INCLUSIVE_EXCLUSIVE makes text inserted at the span start take
            // the colour and text inserted at its end not.
            int start = text.indexOf(keyword);
            styleText.setSpan(colorSpan, start, start + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(styleText);
        } else {
            tv.setText(text);
        }
        return convertView;
    }


}
