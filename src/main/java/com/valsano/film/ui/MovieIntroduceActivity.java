/*
 * Read-only page that shows the text from the "content" extra under a fixed title; the back button
 * only closes it.
 */
package com.valsano.film.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.util.ImageReSizeUtil;

/** The film's synopsis (extra "content"). */
public class MovieIntroduceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_introduce);
        ImageReSizeUtil.initState(this, (RelativeLayout) findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.tv_top_title)).setText("影片介绍");
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
