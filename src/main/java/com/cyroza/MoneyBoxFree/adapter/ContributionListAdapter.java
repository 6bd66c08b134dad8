/*
 * Fills a RecyclerView with one swipeable row per ContributionModel from the constructor's list,
 * showing its notes, date and signed amount. onCreateViewHolder inflates a row, CustomViewHolder
 * caches its views, and onBindViewHolder fills them and sets two click handlers. The foreground
 * opens EditContribution with the contribution id, and the delete label, uncovered by swiping,
 * passes that id to the hosting Contributions activity.
 */
package com.cyroza.MoneyBoxFree.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.model.ContributionModel;
import com.cyroza.MoneyBoxFree.ui.Contributions;
import com.cyroza.MoneyBoxFree.ui.EditContribution;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.List;
import java.util.Locale;

public class ContributionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContributionModel> contributionList;
    private Context mContext;
    private Activity mActivity;

    /**
     * mContext and mActivity are the same activity, and delete clicks cast it to Contributions, so
     * only that activity may be passed; the list is kept by reference.
     */
    public ContributionListAdapter(Activity activity, List<ContributionModel> contributionList) {
        this.mActivity = activity;
        this.mContext = activity;
        this.contributionList = contributionList;
    }


    /**
     * Only frame_item_contribution slides: its end side opens to the delete label's measured width
     * (0 before layout), and the start side never opens.
     */
    public class CustomViewHolder extends BaseSwipeOpenViewHolder {

        protected TextView tv_delete_item_contribution;
        protected FrameLayout frame_item_contribution;
        protected TextView tv_notes_item_contribution;
        protected TextView tv_date_item_contribution;
        protected TextView tv_amount_item_contribution;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.tv_delete_item_contribution = (TextView) itemView.findViewById(R.id.tv_delete_item_contribution);
            this.frame_item_contribution = (FrameLayout) itemView.findViewById(R.id.frame_item_contribution);
            this.tv_notes_item_contribution = (TextView) itemView.findViewById(R.id.tv_notes_item_contribution);
            this.tv_date_item_contribution = (TextView) itemView.findViewById(R.id.tv_date_item_contribution);
            this.tv_amount_item_contribution = (TextView) itemView.findViewById(R.id.tv_amount_item_contribution);
        }

        @Override
        public View getSwipeView() {
            return frame_item_contribution;
        }

        @Override
        public float getEndHiddenViewSize() {
            return tv_delete_item_contribution.getMeasuredWidth();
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
        // All rows share this layout; attachToRoot is false because RecyclerView attaches the row
        // itself.
        view = inflater.inflate(R.layout.item_contribution, parent, false);
        viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CustomViewHolder customViewHolder = (CustomViewHolder) holder;

        final ContributionModel contributionModel = contributionList.get(position);

        customViewHolder.tv_notes_item_contribution.setText(contributionModel.getNotes());

        // The date is parsed and printed again with date_format_type_1; Chinese locales below use
        // date_format_type_chinese_3 instead.
        String strDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(contributionModel.getDate(),
                mContext.getString(R.string.date_format_type_1)), mContext.getString(R.string.date_format_type_1));

        String strDateWithChineseFormat = "";
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {

            strDateWithChineseFormat = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(contributionModel.getDate(),
                    mContext.getString(R.string.date_format_type_1)), mContext.getString(R.string.date_format_type_chinese_3));

        } else { strDateWithChineseFormat = strDate; }

        customViewHolder.tv_date_item_contribution.setText(strDateWithChineseFormat);

        // %+ always prints a sign and the comma groups thousands in US style; the replace calls
        // then add a space after the sign, so 1234.5 shows as + 1,234.50 and -20 as - 20.00. The
        // shared Utils.GoalCurrency follows rather than a per-contribution currency.
        float amount = Float.parseFloat(contributionModel.getAmount());
        String sAmount = String.format(Locale.US, "%+,.2f", amount).replace("+", "+ ").replace("-", "- ") + " " + Utils.GoalCurrency;
        customViewHolder.tv_amount_item_contribution.setText(sAmount);


        // Each bind swaps in listeners bound to the final contributionModel, so a recycled row
        // edits or deletes the item it currently shows.
        customViewHolder.frame_item_contribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditContribution.class);
                intent.putExtra("contribution_id", contributionModel.getId());
                mContext.startActivity(intent);
                Utils.loadInterstitialAds(mActivity);
            }
        });

        // Deletion is left to the Contributions activity by id; this adapter does not change its
        // list.
        customViewHolder.tv_delete_item_contribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Contributions)mContext).removeContribution(contributionModel.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return contributionList.size();
    }

}
