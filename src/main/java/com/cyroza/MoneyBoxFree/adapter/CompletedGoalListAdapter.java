/*
 * Fills a RecyclerView with completed savings goals, one swipeable row per GoalModel in the
 * constructor's list. onCreateViewHolder inflates a row and CustomViewHolder looks up its views
 * once. onBindViewHolder then writes each goal's image, title, target date and amounts into those
 * views and animates the progress bar. Swiping slides the row's foreground aside to show a delete
 * label, which hands the goal id to the hosting CompletedGoal activity. Tapping the foreground
 * opens GoalOverview for that goal.
 */
package com.cyroza.MoneyBoxFree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.ui.CompletedGoal;
import com.cyroza.MoneyBoxFree.ui.GoalOverview;
import com.cyroza.MoneyBoxFree.utils.ProgressBarAnimation;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.List;
import java.util.Locale;

public class CompletedGoalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later edits to this list appear on the next
     * bind, though RecyclerView still has to be notified of them.
     */
    private List<GoalModel> goalList;
    private Context mContext;
    private Activity mActivity;

    /**
     * The activity is stored twice: as mContext for strings and starting screens, and as mActivity
     * for the ad call. Delete clicks cast mContext to CompletedGoal, so only that activity may be
     * passed.
     */
    public CompletedGoalListAdapter(Activity activity, List<GoalModel> goalList) {
        this.mActivity = activity;
        this.mContext = activity;
        this.goalList = goalList;
    }


    /**
     * Caches the row's views so that binding does no lookups; the foreground layout is what
     * slides, and the delete label sits behind it at the end edge.
     */
    public class CustomViewHolder extends BaseSwipeOpenViewHolder {

        protected TextView tv_delete_goal_completed_item;
        protected LinearLayout linear_goal_completed_item;
        protected ImageView img_goal_completed_item;
        protected TextView tv_title_goal_completed_item;
        protected TextView tv_date_goal_completed_item;
        protected ProgressBar progressbar_goal_completed_item;
        protected TextView tv_amount_goal_completed_item;


        public CustomViewHolder(View itemView) {
            super(itemView);

            this.tv_delete_goal_completed_item = (TextView) itemView.findViewById(R.id.tv_delete_goal_completed_item);
            this.linear_goal_completed_item = (LinearLayout) itemView.findViewById(R.id.linear_goal_completed_item);
            this.img_goal_completed_item = (ImageView) itemView.findViewById(R.id.img_goal_completed_item);
            this.tv_title_goal_completed_item = (TextView) itemView.findViewById(R.id.tv_title_goal_completed_item);
            this.tv_date_goal_completed_item = (TextView) itemView.findViewById(R.id.tv_date_goal_completed_item);
            this.progressbar_goal_completed_item = (ProgressBar) itemView.findViewById(R.id.progressbar_goal_completed_item);
            this.tv_amount_goal_completed_item = (TextView) itemView.findViewById(R.id.tv_amount_goal_completed_item);
        }

        @Override
        public View getSwipeView() {
            return linear_goal_completed_item;
        }

        @Override
        public float getEndHiddenViewSize() {
            // The end side opens exactly as wide as the delete label (0 before layout), while the
            // start size of zero keeps rows from opening toward the start.
            return tv_delete_goal_completed_item.getMeasuredWidth();
        }

        @Override
        public float getStartHiddenViewSize() {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself; viewType
        // is ignored since every row uses this one layout.
        view = inflater.inflate(R.layout.item_goal_completed, parent, false);
        viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CustomViewHolder customViewHolder = (CustomViewHolder) holder;

        final GoalModel goalModel = goalList.get(position);

        // An empty image string shows the default picture, not one left by a recycled row.
        if (!goalModel.getImage().isEmpty()) {
            Bitmap imgbmp = Utils.StringToBitMap(goalModel.getImage());
            customViewHolder.img_goal_completed_item.setImageBitmap(imgbmp);
        } else {
            customViewHolder.img_goal_completed_item.setImageResource(R.drawable.app_ic);
        }

        customViewHolder.tv_title_goal_completed_item.setText(goalModel.getTitle());

        // The stored date is parsed and printed again with the same date_format_type_1 pattern,
        // then prefixed with the by string.
        String strTargetDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(),
                mContext.getString(R.string.date_format_type_1)), mContext.getString(R.string.date_format_type_1));
        String sstrdate = mContext.getString(R.string.by) + strTargetDate;

        String strTargetDateWithChineseFormat = "";
        // Chinese locales get date_format_type_chinese_3 with no by prefix; every other language
        // shows sstrdate.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {

            strTargetDateWithChineseFormat = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(),
                    mContext.getString(R.string.date_format_type_1)), mContext.getString(R.string.date_format_type_chinese_3));

        } else { strTargetDateWithChineseFormat = sstrdate; }

        customViewHolder.tv_date_goal_completed_item.setText(strTargetDateWithChineseFormat);

        // Both amounts are stored as strings, and parseFloat throws on text that is not a number;
        // for example, 150 contributed toward 200 gives a percentage of 75.
        float targetAmount = Float.parseFloat(goalModel.getAmount());
        float contributedAmount = Float.parseFloat(goalModel.getContributedAmount());
        float percentage = 100F * contributedAmount / targetAmount;
        String sContributed = Utils.formattedNumber(contributedAmount);
        String sPercentage = Utils.formattedNumber(percentage);
        String samount = sContributed + " (" + sPercentage + "%) of " +  Utils.formattedNumber(targetAmount) + " " + goalModel.getCurrency();
        customViewHolder.tv_amount_goal_completed_item.setText(samount);


        // Every bind starts a new two-second fill from 0 to the percentage, so a row that scrolls
        // back into view replays it.
        ProgressBarAnimation pbAnim = new ProgressBarAnimation(customViewHolder.progressbar_goal_completed_item, 0, percentage);
        pbAnim.setDuration(2000);
        customViewHolder.progressbar_goal_completed_item.startAnimation(pbAnim);


        // Listeners are replaced on each bind and capture the final goalModel, so a recycled row
        // acts on the goal it now shows.
        customViewHolder.linear_goal_completed_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoalOverview.class);
                intent.putExtra("goal_id", goalModel.getId());
                mContext.startActivity(intent);
                Utils.loadInterstitialAds(mActivity);
            }
        });

        // Only the goal id goes to the CompletedGoal activity for removal; this adapter's list is
        // not changed here.
        customViewHolder.tv_delete_goal_completed_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CompletedGoal)mContext).removeGoal(goalModel.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return goalList.size();
    }

}
