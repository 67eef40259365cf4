/*
 * A two-tab navigation bar: onCreate inflates the layout, caches the two tab icons and registers
 * the two tab buttons for clicks. onClick handles a tap by selecting the tapped button, restoring
 * the previous button's default icon through resetLast, showing the checked icon, storing the tab
 * index in type and passing that index to the listener. setPerformClick selects a tab from code
 * through the same path. The static loadOneTimeGif plays a GIF once and calls back after its total
 * frame time, which it reads from Glide internals by reflection.
 */
package com.melrono.others.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrono.others.R;
import com.txf.ui_mvplibrary.ui.view.BaseViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainNavigationView extends BaseViewGroup {
    /**
     * Kept from onCreate for the Glide load in onClick.
     */
    Context context;
    ImageView tab1TextView;
    ImageView tab2TextView;

    /**
     * The currently selected tab button, null until the first selection; resetLast restores its
     * icon.
     */
    View selView;
    /**
     * While false, onClick ignores every tap.
     */
    boolean canChange=true;

    public MainNavigationView(Context context) {
        super(context);
    }

    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(Context context) {
        this.context=context;
        // The layout is attached to this group, so the getViewById lookups below can find the tab
        // views.
        inflate(context, R.layout.view_mainnavigation,this);
        tab1TextView=(ImageView) getViewById(R.id.tab1TextView);
        tab2TextView=(ImageView) getViewById(R.id.tab2TextView);
        setOnClick(new int[]{R.id.tab1Button,R.id.tab2Button});
    }

    /**
     * Performs a click on the view with this id, so selection, icons and the listener behave
     * exactly as for a real tap.
     */
    public void setPerformClick(int id){
        View view=getViewById(id);
        view.performClick();
    }

    /**
     * Index of the selected tab: 0 for tab1Button, 1 for tab2Button, and 0 before any selection.
     */
    int type;
    public void setType(int type) {
        this.type = type;
    }

    public int getType(){
        return type;
    }

    /**
     * 只播动态图一次回调
     */
    public interface GifListener{
        void gifPlayComplete();
    }

    /**
     * Loads o as a GIF into imageView; once it is ready, the loop count is set to 1, every frame
     * delay is summed, and gifPlayComplete is posted after that sum, e.g. 10 frames of 100 ms give
     * a callback 1000 ms later.
     */
    public static void loadOneTimeGif(Context context, Object o, ImageView imageView,GifListener gifListener) {
        Glide.with(context)
                .asGif()
                .load(o)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; gifListener is not
                        // called on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            // The frame delays are only on the decoder, reached through
                            // GifDrawable.state, then GifState.frameLoader, then
                            // GifFrameLoader.gifDecoder. If any lookup throws, the catch prints
                            // it, the loop count stays unchanged and no callback is scheduled.
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);

                            Class<?> GifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field gifFrameLoaderField = GifStateClass.getDeclaredField("frameLoader");
                            gifFrameLoaderField.setAccessible(true);

                            Class<?> gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class<?> GifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(stateField.get(resource)));

                            Method getDelayMethod = GifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);
                            //设置只播放一次
                            resource.setLoopCount(1);
                            //获得总帧数
                            int count = resource.getFrameCount();
                            // Total play time in milliseconds, the sum of getDelay over all
                            // frames.
                            int delay = 0;
                            for (int i = 0; i < count; i++) {
                                //计算每一帧所需要的时间进行累加
                                delay += (int) getDelayMethod.invoke(gifDecoder, i);
                            }
                            // Posting through imageView runs the callback on its UI thread; a null
                            // listener just skips the call.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (gifListener!=null){
                                        gifListener.gifPlayComplete();
                                    }
                                }
                            },delay);
                        } catch (NoSuchFieldException | InvocationTargetException |
                                 NoSuchMethodException | IllegalAccessException |
                                 ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        // False lets Glide put the drawable into imageView as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    public void onClick(View v) {
        super.onClick(v);

        if (!canChange){
            return;
        }

        //如果再一次点到自己就忽略
        if (v.isSelected()) return;

        // The new button is selected before the old one is reset, then remembered in selView for
        // the next tap.
        v.setSelected(true);
        if (selView!=null){
            resetLast(selView);
        }
        selView=v;
        canChange=true;
        switch (v.getId()){
            case R.id.tab1Button:{
                tab1TextView.setImageResource(R.drawable.home_bar_check);
                setType(0);
                // The listener gets the tab index and an empty Bundle.
                getListener().onInteractionView(0,new Bundle());
            }
            break;
            case R.id.tab2Button:{
                // The checked icon for the second tab is loaded through Glide; resetLast later
                // overwrites it with setImageResource.
                Glide.with(context).load(R.drawable.my_bar_chack).into(tab2TextView);
                setType(1);
                getListener().onInteractionView(1,new Bundle());
            }
            break;
            default:
        }
    }

    /**
     * Deselects v and puts back the default icon for whichever tab it was.
     */
    private void resetLast(View v) {
        v.setSelected(false);
        switch (v.getId()){
            case R.id.tab1Button:{
                tab1TextView.setImageResource(R.drawable.home_bar_default);
            }
            break;
            case R.id.tab2Button:{
                tab2TextView.setImageResource(R.drawable.my_bar_default);
            }
            break;
            default:
        }
    }
}
