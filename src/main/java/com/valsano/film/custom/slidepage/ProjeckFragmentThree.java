/*
 * Shows one qualifications record on a page. newInstance stores the record as JSON in the
 * arguments Bundle, and onCreate parses it back into mCQualifications. onCreateView then fills the
 * leader name and image, two text fields and a horizontal film list from it. onCreate must run
 * before onCreateView, because the view code reads the parsed record.
 */
package com.valsano.film.custom.slidepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valsano.film.R;
import com.valsano.film.adapter.MovieGalleryAdapter;
import com.valsano.film.entity.ProjectDetailBean;
import com.valsano.film.util.GlideUtils;

import java.util.ArrayList;

public class ProjeckFragmentThree extends Fragment {

    private static final String ARG_POSITION = "position";

    private int position;
    private static final String ARG_QUALIFICATIONS = "qualifications";
    /** This instance's value, kept in the arguments Bundle (as JSON) so that a restored fragment has it too. */
    private ProjectDetailBean.CQualifications mCQualifications;
    /**
     * The record is stored as a JSON string next to the int position. The fragment then works on
     * the object parsed in onCreate, not on the instance passed in here.
     */
    public static ProjeckFragmentThree newInstance(int position, ProjectDetailBean.CQualifications cQualifications) {
        ProjeckFragmentThree f = new ProjeckFragmentThree();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_QUALIFICATIONS, new Gson().toJson(cQualifications));
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        // Parsing the stored string with the class token builds a separate CQualifications object.
        mCQualifications = new Gson().fromJson(getArguments().getString(ARG_QUALIFICATIONS), ProjectDetailBean.CQualifications.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        TextView   tv_leader = (TextView) view.findViewById(R.id.tv_leader);
        ImageView   iv_leader = (ImageView) view.findViewById(R.id.iv_leader);
        TextView   tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView   tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // ProducedFilm holds all titles in one comma-separated string. For "A,B" the loop yields
        // [A, B], which MovieGalleryAdapter shows. When it is null, no adapter is set and the list
        // stays empty.
        if (mCQualifications.ProducedFilm!=null) {
            String[] split = mCQualifications.ProducedFilm.split(",");
            ArrayList<String> movies = new ArrayList<>();
            for (int i=0;i<split.length;i++) {
                movies.add(split[i]);
            }
            recyclerView.setAdapter(new MovieGalleryAdapter(getContext(),movies));
        }

        tv_leader.setText(mCQualifications.Leader);
        // A null image address becomes an empty string before it reaches GlideUtils. The same
        // mipmap is passed in both resource slots.
        GlideUtils.loadImage(mCQualifications.LeaderImg==null?"":mCQualifications.LeaderImg,iv_leader,null,R.mipmap.zw_140_140,R.mipmap.zw_140_140,0);
        tv_info.setText(mCQualifications.AgencyProfile);
        // Only Description gets a null guard here. Leader and AgencyProfile go to setText as they
        // are.
        tv_desc.setText(mCQualifications.Description==null?"":mCQualifications.Description);
        return view;
    }
}
