/*
 * Draws a five-step progress row and a list of dynamic entries for one page. newInstance stores
 * the page position and the entries as JSON in the arguments, and onCreate reads both back.
 * onCreateView uses the position to decide how many of the five points and labels are marked, then
 * hands the entries to MovieProgressAdapter. Photo taps in the list are passed on through the
 * photoItemClick interface to whatever listener the host has set with setPhotoItemClick.
 */
package com.valsano.film.custom.slidepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsano.film.R;
import com.valsano.film.adapter.MovieProgressAdapter;
import com.valsano.film.entity.ProjectDetailBean;
import com.valsano.film.widget.ListViewForScrollView;

import java.util.List;

public class ProjeckFragmentTwo extends Fragment {

    private static final String ARG_POSITION = "position";

    private int position;
    private static final String ARG_DATAS = "datas";
    /** This instance's list, kept in the arguments Bundle (as JSON) so that a restored fragment has it too. */
    private List<ProjectDetailBean.ClientDynamic> datas;
    /**
     * The whole list goes into the Bundle as one JSON string, while the position is kept as an
     * int.
     */
    public static ProjeckFragmentTwo newInstance(int position, List<ProjectDetailBean.ClientDynamic> clientDynamic) {
        ProjeckFragmentTwo f = new ProjeckFragmentTwo();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_DATAS, new Gson().toJson(clientDynamic));
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        // The TypeToken is needed because a List's element type is erased at run time. Without it
        // Gson would not know to build ClientDynamic objects for the elements.
        datas = new Gson().fromJson(getArguments().getString(ARG_DATAS), new TypeToken<List<ProjectDetailBean.ClientDynamic>>() {}.getType());
    }

    /**
     * Listener set by the host. It may stay null, and then photo taps are dropped.
     */
    private photoItemClick photoItemClick;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);
        ImageView point1 = (ImageView) view.findViewById(R.id.point1);
        ImageView point2 = (ImageView) view.findViewById(R.id.point2);
        ImageView point3 = (ImageView) view.findViewById(R.id.point3);
        ImageView point4 = (ImageView) view.findViewById(R.id.point4);
        ImageView point5 = (ImageView) view.findViewById(R.id.point5);
        TextView tv_choubei = (TextView) view.findViewById(R.id.tv_choubei);
        TextView tv_kaiji = (TextView) view.findViewById(R.id.tv_kaiji);
        TextView tv_shaqing = (TextView) view.findViewById(R.id.tv_shaqing);
        TextView tv_xuanfa = (TextView) view.findViewById(R.id.tv_xuanfa);
        TextView tv_shangying = (TextView) view.findViewById(R.id.tv_shangying);
        // position counts the reached steps. Steps 1 to position+1 get point_bg and colour
        // tv_ed3751, and the rest get point_bg_f5e0e5 and tv_adadad. For position 2, points 1–3
        // and the first three labels are marked, while points 4–5 and the last two labels stay
        // plain. A value outside 0 to 4 matches no case, so the images and colours keep what the
        // layout file gives them.
        switch (position){
            case 0:
                point1.setImageResource(R.drawable.point_bg);
                point2.setImageResource(R.drawable.point_bg_f5e0e5);
                point3.setImageResource(R.drawable.point_bg_f5e0e5);
                point4.setImageResource(R.drawable.point_bg_f5e0e5);
                point5.setImageResource(R.drawable.point_bg_f5e0e5);
                // Each colour is resolved through getContext(), which returns the host context
                // here because onCreateView only runs while the fragment is attached.
                tv_choubei.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_kaiji.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                tv_shaqing.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                tv_xuanfa.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                tv_shangying.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                break;
            case 1:
                point1.setImageResource(R.drawable.point_bg);
                point2.setImageResource(R.drawable.point_bg);
                point3.setImageResource(R.drawable.point_bg_f5e0e5);
                point4.setImageResource(R.drawable.point_bg_f5e0e5);
                point5.setImageResource(R.drawable.point_bg_f5e0e5);
                tv_choubei.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_kaiji.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_shaqing.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                tv_xuanfa.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                tv_shangying.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                break;
            case 2:
                point1.setImageResource(R.drawable.point_bg);
                point2.setImageResource(R.drawable.point_bg);
                point3.setImageResource(R.drawable.point_bg);
                point4.setImageResource(R.drawable.point_bg_f5e0e5);
                point5.setImageResource(R.drawable.point_bg_f5e0e5);
                tv_choubei.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_kaiji.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_shaqing.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_xuanfa.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                tv_shangying.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                break;
            case 3:
                point1.setImageResource(R.drawable.point_bg);
                point2.setImageResource(R.drawable.point_bg);
                point3.setImageResource(R.drawable.point_bg);
                point4.setImageResource(R.drawable.point_bg);
                point5.setImageResource(R.drawable.point_bg_f5e0e5);
                tv_choubei.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_kaiji.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_shaqing.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_xuanfa.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_shangying.setTextColor(getContext().getResources().getColor(R.color.tv_adadad));
                break;
            case 4:
                point1.setImageResource(R.drawable.point_bg);
                point2.setImageResource(R.drawable.point_bg);
                point3.setImageResource(R.drawable.point_bg);
                point4.setImageResource(R.drawable.point_bg);
                point5.setImageResource(R.drawable.point_bg);
                tv_choubei.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_kaiji.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_shaqing.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_xuanfa.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                tv_shangying.setTextColor(getContext().getResources().getColor(R.color.tv_ed3751));
                break;
        }

        ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.listView);
        // The adapter gets the list parsed in onCreate, so the rows shown are exactly what came
        // through the arguments.
        MovieProgressAdapter adapter = new MovieProgressAdapter(getContext(),datas);
        adapter.setOnPhotoItemClickListener(new MovieProgressAdapter.onPhotoItemClickListener() {
            @Override
            public void onItemClick(int pos, List<String> photos) {
               // The field is read when a tap happens, not when the adapter is built. A listener
               // set after onCreateView therefore still receives taps.
               if (ProjeckFragmentTwo.this.photoItemClick!=null){
                   ProjeckFragmentTwo.this.photoItemClick.onItemClick(pos,photos);
               }
            }
        });
        listView.setAdapter(adapter);
        return view;
    }


    /**
     * Callback for a photo tap inside an entry. pos and the photo list are passed through
     * unchanged from MovieProgressAdapter.
     */
    public interface photoItemClick{
        void onItemClick(int pos, List<String> photos);
    }
    /**
     * May be called before or after the view exists. Passing null stops forwarding.
     */
    public void setPhotoItemClick(photoItemClick photoItemClick){
        this.photoItemClick=photoItemClick;
    }
}
