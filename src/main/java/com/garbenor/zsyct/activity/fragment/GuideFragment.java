/*
 * Shows one guide image, picked by the position passed to setGuidePostion before the view is
 * created; position 3 leaves the image empty.
 */
package com.garbenor.zsyct.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbenor.zsyct.R;

public class GuideFragment extends Fragment {

    int guidepostion;
    private ImageView imageview;

    int[]imges=new int[]{
            R.drawable.guide1,R.drawable.guide2,R.drawable.guide3
    };

    public void setGuidePostion(int postion) {
        guidepostion = postion;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_guide, container, false);
        imageview=(ImageView)view.findViewById(R.id.guideimageview);
        // imges has three entries, at indices 0 to 2, and position 3 is skipped. The field
        // defaults to 0 when setGuidePostion is never called, which shows the first image.
        if(guidepostion!=3){
            imageview.setImageResource(imges[guidepostion]);
        }
        return view;
    }
}
