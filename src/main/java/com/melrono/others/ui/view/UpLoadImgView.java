/*
 * A three-column grid of picked images followed by an add tile. Each CommonItem's itemType picks
 * its layout: the add tile uses this view's itemType (1 by default, or 3), and images use 2, or 4
 * when the add tile type is 3. addImgItem puts new images first and shows or hides the add tile by
 * comparing the list size with maxConut. The adapter's delete button does the same and reports the
 * removed ImgBean. Adapter events go through onInteractionAdapter to this view's listener, and
 * getUrls collects the src of every image. setMaxConut has to be called before images are added:
 * at its default of 0, the first image already hides the add tile.
 */
package com.melrono.others.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrono.others.R;
import com.melrono.others.bean.ImgBean;
import com.melrono.others.ui.activity.ImgActivity;
import com.txf.ui_mvplibrary.bean.CommonItem;
import com.txf.ui_mvplibrary.interfaces.OnAppListener;
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter;
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder;
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid;
import com.txf.ui_mvplibrary.ui.view.BaseViewGroup;
import com.txf.ui_mvplibrary.utils.BundleUtils;
import com.txf.ui_mvplibrary.utils.ImageShowUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpLoadImgView extends BaseViewGroup implements OnAppListener.OnAdapterListener {
    RecyclerView mRecyclerView;
    UpLoadImgAdapter mUpLoadImgAdapter;
    /**
     * Type of the add tile; any item with a different type is treated as an image.
     */
    int itemType;
    /**
     * Image limit, 0 until setMaxConut is called.
     */
    int maxConut;
    public UpLoadImgView(Context context) {
        super(context);
    }

    public UpLoadImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(Context context) {
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_up_load_img,this);
        mRecyclerView=findViewById(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        mUpLoadImgAdapter = new UpLoadImgAdapter(getContext(),this);
        mRecyclerView.setAdapter(mUpLoadImgAdapter);
        // Starts the grid with a single add tile of type 1.
        setItemType(1);
    }

    /**
     * Replaces the whole list with one add tile of the given type, so images added earlier are
     * dropped; call it before addImgItem.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
        for (int i=0;i<mRecyclerView.getItemDecorationCount();i++){
            mRecyclerView.removeItemDecorationAt(i);
        }
        if (itemType == 3){
            mRecyclerView.addItemDecoration(new ItemDecorationGrid(3, dip2px(7), false));
        }else {
            mRecyclerView.addItemDecoration(new ItemDecorationGrid(3, dip2px(7), false));
        }
        List<CommonItem> data = new ArrayList<>();
        data.add(new CommonItem(null,itemType));
        mUpLoadImgAdapter.setDatas(data);
        mUpLoadImgAdapter.notifyDataSetChanged();
    }

    public void setMaxConut(int maxConut) {
        this.maxConut = maxConut;
    }

    /**
     * Prepending keeps the add tile last. The size check includes the add tile: with maxConut 3,
     * the second image gives size 3, so the tile stays, and the third gives size 4, so the tile is
     * hidden.
     */
    public void addImgItem(ImgBean imgBean){
        CommonItem item;
        if (itemType==3){
            item=new CommonItem(imgBean,4);
        }else {
            item=new CommonItem(imgBean,2);
        }
        mUpLoadImgAdapter.appendDataFirst(item);
        if (mUpLoadImgAdapter.getDatas().size()>maxConut){
            openImgSel(false);
        }else {
            openImgSel(true);
        }
        mUpLoadImgAdapter.notifyDataSetChanged();
    }

    /**
     * showItem adds the tile only if none is present; hideItem removes every item of that type.
     */
    private void openImgSel(boolean isOpen) {
        if (isOpen){
            mUpLoadImgAdapter.showItem(itemType);
        }else {
            mUpLoadImgAdapter.hideItem(itemType);
        }
    }


    /**
     * Returns the src of each non-add item in list order; each such item's data is cast to
     * ImgBean.
     */
    public List<String> getUrls() {
        List<String> mList=new ArrayList<>();
        for (CommonItem commonItem:mUpLoadImgAdapter.getDatas()){
            if (commonItem.getItemType() != itemType){
                ImgBean imgBean= (ImgBean) commonItem.getData();
                mList.add(imgBean.getSrc());
            }
        }
        return mList;
    }


    /**
     * Does nothing while the adapter has not been created.
     */
    public void notifyDataSetChanged() {
        if (mUpLoadImgAdapter!=null){
            mUpLoadImgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInteractionAdapter(int type, Bundle bundle) {
        getListener().onInteractionView(type, bundle);
    }

    /**
     * Opens ImgActivity with the tapped path and the paths of all images.
     */
    public void startImg(String url, ArrayList<String> mList) {
        ImgActivity.startActivity(getContext(),url,mList);
    }


    class UpLoadImgAdapter extends BaseCompleteRecyclerAdapter<CommonItem> {
        public void showItem(int type) {
            boolean isShow=true;
            for(CommonItem commonItem:getDatas()){
                if (commonItem.getItemType() == type){
                    isShow=false;
                    break;
                }
            }
            if (isShow){
                appendData(new CommonItem(null,type));
            }
        }
        public void hideItem(int type) {
            // Removing through the iterator allows deletion during traversal without a
            // ConcurrentModificationException.
            Iterator<CommonItem> iterator=getDatas().iterator();
            while (iterator.hasNext()){
                if (iterator.next().getItemType() == type){
                    iterator.remove();
                }
            }
        }
        public UpLoadImgAdapter(Context context) {
            super(context);
        }

        public UpLoadImgAdapter(Context context, OnAppListener.OnAdapterListener onAdapterListener) {
            super(context, onAdapterListener);
        }

        @Override
        protected void setItemLayout() {
            super.setItemLayout();
            // Types 1 and 3 are add-tile layouts; 2 and 4 are image layouts.
            addItemLayout(1, R.layout.item_upload_img_content1);
            addItemLayout(2, R.layout.item_upload_img_content2);
            addItemLayout(3, R.layout.item_upload_img_content3);
            addItemLayout(4, R.layout.item_upload_img_content4);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's own itemType, so it maps directly onto the layouts
            // registered above.
            return getDatas().get(position).getItemType();
        }

        @Override
        protected void onBindBaseViewHoder(BaseViewHoder viewHoder, int position, CommonItem data) {
            int itemType=getItemViewType(position);
            switch (itemType){
                case 1:
                case 3:{
                    bindAddItem(viewHoder,position,data);
                }
                break;
                case 2:{
                    bindImgItem(viewHoder,position,data);
                }
                break;
                case 4:{
                    bindImgItem(viewHoder,position,data);
                }
                break;
            }
        }

        private void bindImgItem(BaseViewHoder viewHoder, int position, CommonItem data) {
            ImgBean imgBean= (ImgBean) data.getData();
            TextView vTextView=viewHoder.getViewById(R.id.tv1);
            SimpleDraweeView ImgView=viewHoder.getViewById(R.id.ImgView);

            // tv1 is shown only while the image has no src; the preview itself is drawn from the
            // path.
            if (TextUtils.isEmpty(imgBean.getSrc())){
                vTextView.setVisibility(View.VISIBLE);
            }else {
                vTextView.setVisibility(View.GONE);
            }

            ImageShowUtils.setImgUrl(ImgView,imgBean.getPath());

            // Removes the item at the position captured when bound, applies the same limit check
            // as addImgItem, and refreshes so every tile rebinds with current positions. It then
            // reports the removed ImgBean with type 2.
            viewHoder.getViewById(R.id.deleteButton).setOnClickListener(view -> {
                CommonItem item= getDatas().remove(position);
                if (getDatas().size()>maxConut){
                    openImgSel(false);
                }else {
                    openImgSel(true);
                }
                notifyDataSetChanged();
                getListener().onInteractionAdapter(2, BundleUtils.putSerializable((ImgBean) item.getData()));
            });
            viewHoder.itemView.setOnClickListener(view -> {
                startImg(imgBean.getPath(),getFileUrls());
            });
        }

        /**
         * The paths of all images, excluding the add tile, used as the viewer's list.
         */
        public ArrayList<String> getFileUrls() {
            ArrayList<String> imgUrlList=new ArrayList<>();
            List<CommonItem> mList=mUpLoadImgAdapter.getDatas();
            for (CommonItem commonItem:mList){
                if (commonItem.getItemType()!=itemType){//非添加
                    ImgBean imgBean= (ImgBean) commonItem.getData();
                    imgUrlList.add(imgBean.getPath());
                }
            }
            return imgUrlList;
        }

        private void bindAddItem(BaseViewHoder viewHoder, int position, CommonItem data) {
            // A limit of 1 gives the video label, any other limit the image label, each with the
            // current count over the limit, e.g. 2/9.
            if (maxConut==1){
                viewHoder.setText(R.id.tv1,String.format("添加\n视频\n(%s/%s)",getCount(),maxConut));
            }else {
                viewHoder.setText(R.id.tv1,String.format("添加\n图片\n(%s/%s)",getCount(),maxConut));
            }

            viewHoder.itemView.setOnClickListener(view -> {
                // A tap on the add tile is reported as type 1 with a null bundle.
                getListener().onInteractionAdapter(1,null);
            });
        }

        /**
         * Counts every item whose type differs from the add tile's, i.e. the images currently in
         * the grid.
         */
        private int getCount() {
            int count=0;
            for (CommonItem commonItem:mUpLoadImgAdapter.getDatas()){
                if (commonItem.getItemType() != itemType){//非添加
                    count++;
                }
            }
            return count;
        }
    }
}
