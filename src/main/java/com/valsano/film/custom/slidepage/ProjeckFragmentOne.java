/*
 * Renders an HTML string given at creation as styled text in a TextView, with images fetched
 * through MyImageGetter and sized to the screen width. The text travels in the fragment's
 * arguments, so newInstance is the way to create it.
 */
package com.valsano.film.custom.slidepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.MyImageGetter;

/** The "项目分析" tab of the project detail: the project's analysis HTML, with its images. */
public class ProjeckFragmentOne extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_ANALYSIS = "analysis";

    public static ProjeckFragmentOne newInstance(int position, Activity activity, String itemAnalysis) {
        ProjeckFragmentOne f = new ProjeckFragmentOne();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        // A null analysis is stored as "", so Html.fromHtml in onCreateView never receives null.
        b.putString(ARG_ANALYSIS, itemAnalysis == null ? "" : itemAnalysis);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Arguments survive the fragment being recreated, so the text is read from them rather
        // than kept in a field.
        String html = getArguments().getString(ARG_ANALYSIS);
        // The image getter receives the TextView and the screen width; the null tag handler leaves
        // unknown tags to Html's default handling.
        tv_content.setText(Html.fromHtml(html, new MyImageGetter(getActivity(), tv_content, ImageReSizeUtil.getScreenWidth(getActivity())), null));
        return view;
    }
}
