/*
 * Shows each saved goal as a swipeable row with its image, title, target date, a
 * contributed-of-target amount line and a progress indicator. onBindViewHolder works out the
 * percentage saved and picks one of three displays: an animated ProgressBar above 6%, a small
 * shaped view sized by setProgressView from just above 0% to 6%, or nothing at 0%. Tapping the row
 * opens GoalOverview for that goal's id, and tapping the revealed delete text hands the id to
 * MainActivity.deleteGoalDialog, so the adapter must be built with a MainActivity. The goal list
 * is held by reference, so the caller owns its contents.
 */
package com.cyroza.MoneyBoxFree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.ui.GoalOverview;
import com.cyroza.MoneyBoxFree.ui.MainActivity;
import com.cyroza.MoneyBoxFree.utils.ProgressBarAnimation;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.List;
import java.util.Locale;

public class GoalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Holds the same object as mActivity; it is used for resources, for starting GoalOverview and
     * for the cast to MainActivity when deleting.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * The caller's list, not a copy; after changing it the caller must notify the adapter so
     * getItemCount and binding stay in step.
     */
    private List<GoalModel> goalList;

    public GoalListAdapter(Activity activity, List<GoalModel> goalList) {
        mActivity = activity;
        mContext = activity;
        this.goalList = goalList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goal_main, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        CustomViewHolder viewHolder = (CustomViewHolder) holder;

        final GoalModel goalModel = goalList.get(position);

        // The image is kept as a string and decoded by Utils.StringToBitMap; an empty string falls
        // back to the app icon, and getImage must not return null.
        if (!goalModel.getImage().isEmpty()){
            Bitmap icon_bitmap = Utils.StringToBitMap(goalModel.getImage());
            viewHolder.img_goal_item.setImageBitmap(icon_bitmap);
        } else {
            viewHolder.img_goal_item.setImageResource(R.drawable.app_ic);
        }

        viewHolder.tv_title_goal_item.setText(goalModel.getTitle());

        // The stored target date is parsed and re-formatted with the same date_format_type_1
        // pattern, then prefixed with the "by" string.
        String formattedDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(), mContext.getString(R.string.date_format_type_1)), mContext.getString(R.string.date_format_type_1));

        String targetDate = mContext.getString(R.string.by) + formattedDate;

        String currentLocale = Locale.getDefault().getLanguage();
        // For Chinese the "by" prefix is dropped and the date is re-formatted with the Chinese
        // pattern instead.
        if (currentLocale.equalsIgnoreCase("zh"))
        {
            targetDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(), mContext.getString(R.string.date_format_type_1)), mContext.getString(R.string.date_format_type_chinese_3));
        }

        viewHolder.tv_date_goal_item.setText(targetDate);

        // Amounts are stored as text and must parse as floats, otherwise parseFloat throws while
        // the row is being bound.
        float target_amount = Float.parseFloat(goalModel.getAmount());
        Log.d("amount", "<><>"+target_amount);

        float contributed_amount = Float.parseFloat(goalModel.getContributedAmount());

        // Percentage of the target already saved, for example 250 contributed of a 1000 target
        // gives 25.
        float percentage = ( contributed_amount * 100)  / target_amount;

        // Builds "contributed (percent%) of target currency", with each number passed through
        // Utils.formattedNumber.
        String amount = Utils.formattedNumber(contributed_amount)+ " ("+Utils.formattedNumber(percentage)+"%) of "+Utils.formattedNumber(target_amount)+" "+goalModel.getCurrency();

        // Height and text size are set again on every bind, so recycled rows keep the same size.
        viewHolder.tv_amount_goal_item.setHeight((int) mContext.getResources().getDimension(R.dimen.height_progressbar_layout));
        viewHolder.tv_amount_goal_item.setText(amount);
        viewHolder.tv_amount_goal_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSizefromDp(mContext, 14));

        // Progress Bar
        if (percentage > 0)
        {
            // Above 6% the bar itself is visible, so the small shaped view and the crop image are
            // hidden and a 2000 ms ProgressBarAnimation, built with 5 and the percentage, runs on
            // the bar.
            if (percentage > 6)
            {
                viewHolder.view_progress.setVisibility(View.GONE);
                viewHolder.img_progress_crop_goal_item.setVisibility(View.GONE);

                ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(viewHolder.progressbar_goal_item, 5, percentage);
                progressBarAnimation.setDuration(2000);
                viewHolder.progressbar_goal_item.startAnimation(progressBarAnimation);

            } else
            {
                // The bar is reset to 0 because a recycled holder may still show the previous
                // row's progress; the small view stands in for it.
                viewHolder.progressbar_goal_item.setProgress(0);

                viewHolder.view_progress.setVisibility(View.VISIBLE);
                setProgressView(mContext,viewHolder.view_progress,percentage);
            }


        } else
        {

            // Nothing contributed yet, hide the progress indicators

            viewHolder.progressbar_goal_item.setProgress(0);
            viewHolder.img_progress_crop_goal_item.setVisibility(View.GONE);
            viewHolder.view_progress.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind and captures this row's goalModel, so a
        // recycled row opens the right goal.
        viewHolder.linear_item_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(mContext, GoalOverview.class);
                intent.putExtra("goal_id", goalModel.getId());
                mContext.startActivity(intent);

                // The interstitial is requested after the GoalOverview intent has been started.
                Utils.loadInterstitialAds(mActivity);
            }
        });

        // The cast needs mContext to be a MainActivity, otherwise the click throws
        // ClassCastException.
        viewHolder.tv_delete_goal_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ((MainActivity)mContext).deleteGoalDialog(goalModel.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return goalList.size();
    }

    /**
     * Swipe holder for the swipe-open helper: linear_item_goal is the layer that slides,
     * uncovering the delete text at the end side only.
     */
    public class CustomViewHolder extends BaseSwipeOpenViewHolder {

        protected TextView tv_delete_goal_item, tv_title_goal_item, tv_date_goal_item, tv_amount_goal_item;
        protected LinearLayout linear_item_goal;
        protected ImageView img_goal_item, img_progress_crop_goal_item;
        protected ProgressBar progressbar_goal_item;
        protected View view_progress;

        public CustomViewHolder(View view) {
            super(view);

            this.tv_delete_goal_item = (TextView) view.findViewById(R.id.tv_delete_goal_item);
            this.linear_item_goal = (LinearLayout) view.findViewById(R.id.linear_item_goal);
            this.img_goal_item = (ImageView) view.findViewById(R.id.img_goal_item);
            this.tv_title_goal_item = (TextView) view.findViewById(R.id.tv_title_goal_item);
            this.tv_date_goal_item = (TextView) view.findViewById(R.id.tv_date_goal_item);
            this.progressbar_goal_item = (ProgressBar) view.findViewById(R.id.progressbar_goal_item);
            this.tv_amount_goal_item = (TextView) view.findViewById(R.id.tv_amount_goal_item);
            this.img_progress_crop_goal_item = (ImageView)view.findViewById(R.id.img_progress_crop_goal_item);
            this.view_progress = view.findViewById(R.id.view_progress);
        }

        @Override
        public View getSwipeView()
        {
            return linear_item_goal;
        }

        @Override
        public float getEndHiddenViewSize() {

            // The delete text's measured width sets how far the row opens; it is 0 until that view
            // has been measured.
            return tv_delete_goal_item.getMeasuredWidth();
        }

        @Override
        public float getStartHiddenViewSize() {
            // Zero size on the start side, so nothing is uncovered from that edge.
            return 0;
        }
    }

    /**
     * Sizes and shapes the small progress view in 1% steps from 0 up to 6%, for example 3.5% falls
     * in the "<= 4" branch and gives 14 by 24 dp with a drawable_bg of 7 and 12 dp. Above 6% no
     * branch matches and the view is left unchanged. The view's parent must be a RelativeLayout,
     * because its layout params are cast to RelativeLayout.LayoutParams.
     */
    public void setProgressView(Context _mContext,View v, float percent)
    {
        if (percent <= 1)
        {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutparams.width = Utils.getSizefromDp(_mContext, 5);
            layoutparams.height = Utils.getSizefromDp(_mContext, 14);
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            v.setLayoutParams(layoutparams);

            v.setBackground(Utils.drawable_bg(_mContext, Utils.getSizefromDp(_mContext, 7), Utils.getSizefromDp(_mContext, 12)));

        } else if (percent <= 2)
        {

            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutparams.width = Utils.getSizefromDp(_mContext, 8);
            layoutparams.height = Utils.getSizefromDp(_mContext, 18);
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            v.setLayoutParams(layoutparams);

            v.setBackground(Utils.drawable_bg(_mContext, Utils.getSizefromDp(_mContext, 5), Utils.getSizefromDp(_mContext, 10)));

        } else if (percent <= 3)
        {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutparams.width = Utils.getSizefromDp(_mContext, 10);
            layoutparams.height = Utils.getSizefromDp(_mContext, 20);
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            v.setLayoutParams(layoutparams);

            v.setBackground(Utils.drawable_bg(_mContext, Utils.getSizefromDp(_mContext, 5), Utils.getSizefromDp(_mContext, 10)));

        } else if (percent <= 4)
        {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutparams.width = Utils.getSizefromDp(_mContext, 14);
            layoutparams.height = Utils.getSizefromDp(_mContext, 24);
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            v.setLayoutParams(layoutparams);

            v.setBackground(Utils.drawable_bg(_mContext, Utils.getSizefromDp(_mContext, 7), Utils.getSizefromDp(_mContext, 12)));

        } else if (percent <= 5)
        {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutparams.width = Utils.getSizefromDp(_mContext, 18);
            layoutparams.height = Utils.getSizefromDp(_mContext, 28);
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            v.setLayoutParams(layoutparams);

            v.setBackground(Utils.drawable_bg(_mContext, Utils.getSizefromDp(_mContext, 10), Utils.getSizefromDp(_mContext, 16)));

        } else if (percent <= 6)
        {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutparams.width = Utils.getSizefromDp(_mContext, 22);
            layoutparams.height = Utils.getSizefromDp(_mContext, 32);
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            v.setLayoutParams(layoutparams);

            v.setBackground(Utils.drawable_bg(_mContext, Utils.getSizefromDp(_mContext, 12), Utils.getSizefromDp(_mContext, 18)));
        }
    }
}
