/*
 * Placeholder panel with a title, an icon and two buttons whose clicks are forwarded to a
 * PhotoSelectedListener as onStart or onCollect. Both constructors inflate the same layout and
 * wire the buttons, and clicks are dropped while no listener is set.
 */
package com.android.audiolive.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audiolive.R;

public class PhotoSelectedView extends RelativeLayout implements View.OnClickListener{



    public  interface  PhotoSelectedListener{
        public void onStart();
        public void onCollect();
    }
    public  PhotoSelectedListener viewClickListener;
    public PhotoSelectedView(Context context) {
        super(context);
        init(context);
    }

    public PhotoSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("WrongViewCast")
    private void init(Context context){
        View.inflate(context,R.layout.view_photo_selected_empty,this);
        findViewById(R.id.btn_music_start).setOnClickListener(this);
        findViewById(R.id.btn_music_collect).setOnClickListener(this);
    }
    public void setTitle(String title){
        ((TextView)findViewById(R.id.view_title)).setText(title);
    }
    /**
     * rid is a drawable resource id, applied straight to the icon view.
     */
    public void setIcon(int rid){
        ((ImageView)findViewById(R.id.view_icon)).setImageResource(rid);
    }
    public void setOnViewClickListener(PhotoSelectedListener selectedListener){
        this.viewClickListener = selectedListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_music_start:
                if(viewClickListener!=null){
                    viewClickListener.onStart();
                }
                break;
            case R.id.btn_music_collect:
                if(viewClickListener!=null){
                    viewClickListener.onCollect();
                }
                break;
        }
    }
}
